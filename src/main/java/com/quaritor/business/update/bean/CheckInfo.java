/*
 * A Serializable bean with a code, a message, a time, two more integers (supc and user_gc) and a
 * nested DataBean holding des, size, system, update2v, update_type and url. It has only getters
 * and setters and no logic. Every field is a boxed or reference type, so an unset value reads as
 * null rather than 0, and callers must check before unboxing.
 */
package com.quaritor.business.update.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class CheckInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized forms readable after compatible changes to
     * the class; without it, the JVM derives an ID from the class shape.
     */
    private static final long serialVersionUID = 8762629478877226913L;

    private Integer code;
    private DataBean data;
    private String message;
    private Integer supc;
    private Long time;
    private Integer user_gc;

    /**
     * Nested as a static class so instances hold no outer CheckInfo. It must be Serializable
     * itself, or serializing a CheckInfo with non-null data throws NotSerializableException.
     */
    @Keep
    public static class DataBean implements Serializable{

        /**
         * Each Serializable class is versioned on its own, so DataBean needs its own ID.
         */
        private static final long serialVersionUID = 7843232101162637601L;
        private String des;
        private String size;
        private Integer system;
        private String update2v;
        private String update_type;
        private String url;

        public String getDes() {
            return des;
        }

        public String getSize() {
            return size;
        }

        public Integer getSystem() {
            return system;
        }

        public String getUpdate2v() {
            return update2v;
        }

        public String getUpdate_type() {
            return update_type;
        }

        public String getUrl() {
            return url;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public void setSystem(Integer system) {
            this.system = system;
        }

        public void setUpdate2v(String update2v) {
            this.update2v = update2v;
        }

        public void setUpdate_type(String update_type) {
            this.update_type = update_type;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public Integer getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public Integer getSupc() {
        return supc;
    }

    public Long getTime() {
        return time;
    }

    public Integer getUser_gc() {
        return user_gc;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSupc(Integer supc) {
        this.supc = supc;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setUser_gc(Integer user_gc) {
        this.user_gc = user_gc;
    }
}
