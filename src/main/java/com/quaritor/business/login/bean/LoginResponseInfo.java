/*
 * Stores a login result as a tree of plain beans. The top level holds code, message, two Integer
 * values named supc and user_gc, and a DataBean. The DataBean holds first_login, login_token and a
 * UserinfoBean, which holds account strings, an Integer id and a list of InfoBean profile entries.
 * Every level is a static nested class that implements Serializable, so the whole tree can go
 * through a Java object stream. The classes only store and return values: no getter or setter
 * checks, converts or defaults anything.
 */
package com.quaritor.business.login.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class LoginResponseInfo implements Serializable {
    /**
     * A serialized instance reads back only into a class with the same value, so changing it makes
     * earlier stored copies fail with InvalidClassException.
     */
    private static final long serialVersionUID = 6093946947021913862L;

    private String code;
    /**
     * Null until set, and nothing here fills defaults, so a chain such as
     * getData().getUserinfo().getInfo() needs a null check at each level.
     */
    private DataBean data;
    private String message;
    /**
     * Boxed so an absent value stays null; unboxing it into an int at the call site would throw
     * NullPointerException.
     */
    private Integer supc;
    private Integer user_gc;

    public String getCode() {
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

    public Integer getUser_gc() {
        return user_gc;
    }

    public void setCode(String code) {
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

    public void setUser_gc(Integer user_gc) {
        this.user_gc = user_gc;
    }

    /**
     * Static, so it can be created without a LoginResponseInfo instance; a non-static inner class
     * would also pull its outer instance into serialization.
     */
    @Keep
    public static class DataBean implements Serializable {

        private static final long serialVersionUID = -1442374075059842810L;

        private String first_login;
        private String login_token;
        private UserinfoBean userinfo;

        public String getFirst_login() {
            return first_login;
        }

        public String getLogin_token() {
            return login_token;
        }

        public UserinfoBean getUserinfo() {
            return userinfo;
        }

        public void setFirst_login(String first_login) {
            this.first_login = first_login;
        }

        public void setLogin_token(String login_token) {
            this.login_token = login_token;
        }

        public void setUserinfo(UserinfoBean userinfo) {
            this.userinfo = userinfo;
        }

        @Keep
        public static class UserinfoBean implements Serializable {

            private static final long serialVersionUID = 1424849645165086556L;

            private String accid;
            /**
             * Integer rather than int, so an unset id reads as null, not 0.
             */
            private Integer id;
            private String inviteid;
            private String mid;
            private String mobile;
            /**
             * The getter returns this same list object, so changes made through it alter the bean;
             * its elements must stay Serializable or writing the outer objects fails with
             * NotSerializableException.
             */
            private List<InfoBean> info;

            public String getAccid() {
                return accid;
            }

            public Integer getId() {
                return id;
            }

            public String getInviteid() {
                return inviteid;
            }

            public String getMid() {
                return mid;
            }

            public String getMobile() {
                return mobile;
            }

            public List<InfoBean> getInfo() {
                return info;
            }

            public void setAccid(String accid) {
                this.accid = accid;
            }

            public void setId(Integer id) {
                this.id = id;
            }

            public void setInviteid(String inviteid) {
                this.inviteid = inviteid;
            }

            public void setMid(String mid) {
                this.mid = mid;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public void setInfo(List<InfoBean> info) {
                this.info = info;
            }

            @Keep
            public static class InfoBean implements Serializable {

                private static final long serialVersionUID = -8176736788628188006L;

                /**
                 * Every InfoBean value is a String, including createtime, so no date or number
                 * parsing happens in this class.
                 */
                private String usertype;
                private String nickname;
                private String sex;
                private String createtime;
                private String accountname;
                private String figureurl;

                public String getUsertype() {
                    return usertype;
                }

                public String getNickname() {
                    return nickname;
                }

                public String getSex() {
                    return sex;
                }

                public String getCreatetime() {
                    return createtime;
                }

                public String getAccountname() {
                    return accountname;
                }

                public String getFigureurl() {
                    return figureurl;
                }

                public void setUsertype(String usertype) {
                    this.usertype = usertype;
                }

                public void setNickname(String nickname) {
                    this.nickname = nickname;
                }

                public void setSex(String sex) {
                    this.sex = sex;
                }

                public void setCreatetime(String createtime) {
                    this.createtime = createtime;
                }

                public void setAccountname(String accountname) {
                    this.accountname = accountname;
                }

                public void setFigureurl(String figureurl) {
                    this.figureurl = figureurl;
                }
            }
        }
    }
}
