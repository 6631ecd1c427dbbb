/*
 * Serializable record for one listed entry: its File and path, timestamps, size and duration text,
 * a type code taken from the constants below, and UI state such as selection. The list screen
 * reads type to leave TYPE_NOT_FILE entries out of detail, check and decompress actions, and flips
 * isSelected when the user checks an item.
 */
package com.quaritor.business.compress.bean;

import androidx.annotation.Keep;

import java.io.File;
import java.io.Serializable;

@Keep
public class FileBean implements Serializable {
    /**
     * Changing this value makes instances serialized earlier fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -6233994844341655763L;

    /**
     * Entries with this type cannot be opened, checked or picked for decompression on the list
     * screen.
     */
    public static final int TYPE_NOT_FILE = -1;
    public static final int TYPE_FOLDER = 0;

    /**
     * 压缩包
     */
    public static final int TYPE_ZIP = 1;
    public static final int TYPE_RAR = 2;
    public static final int TYPE_7Z = 3;

    /**
     * 多媒体文件
     */
    public static final int TYPE_IMAGE = 4;
    public static final int TYPE_APK = 5;
    public static final int TYPE_VIDEO = 6;
    public static final int TYPE_AUDIO = 7;

    /**
     * 文档
     */
    public static final int TYPE_DOC = 8;
    public static final int TYPE_XLS = 9;
    public static final int TYPE_PDF = 10;
    public static final int TYPE_PPT = 11;
    public static final int TYPE_TXT = 12;
    public static final int TYPE_HTML = 13;

    /**
     * 未知文件类型
     */
    public static final int TYPE_UNKNOWN = 14;

    public long id;
    public String mineType;
    public File file;
    public String name;
    public String absolutePath;
    public long updateTime;
    public String createTime;
    /**
     * Holds a question mark until something sets the real extension.
     */
    public String ex = "?";
    /**
     * Toggled by the list screen's check callback and read again when the selected entries are
     * collected.
     */
    public boolean isSelected;
    public int itemCount;
    /**
     * Expected to hold one of the TYPE_ constants declared above.
     */
    public int type;
    public String uri;
    public String sizeStr;

    public String[] pathSplits;
    public int hierarchy;//层级关系
    public String durationStr;
    public long duration;//音视频播放时长
    public boolean needPlayAnim;//是否需要播放选中动画

    @Override
    public String toString() {
        // Leaves out pathSplits, hierarchy and needPlayAnim, so two beans can print alike yet
        // differ in those fields.
        return "FileBean{" +
                "id=" + id +
                ", mineType='" + mineType + '\'' +
                ", file=" + file +
                ", name='" + name + '\'' +
                ", absolutePath='" + absolutePath + '\'' +
                ", updateTime=" + updateTime +
                ", createTime='" + createTime + '\'' +
                ", ex='" + ex + '\'' +
                ", isSelected=" + isSelected +
                ", itemCount=" + itemCount +
                ", type=" + type +
                ", uri='" + uri + '\'' +
                ", sizeStr='" + sizeStr + '\'' +
                ", duration=" + duration +
                ", durationStr='" + durationStr + '\'' +
                '}';
    }
}
