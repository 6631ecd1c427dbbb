/*
 * Serializable holder grouping a category name, its suffix strings, a list of FileBean entries and
 * a position index.
 */
package com.quaritor.business.compress.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class CategoryBean implements Serializable {
    private static final long serialVersionUID = 764243998424829848L;
    public String name;
    public List<String> suffixList;
    public List<FileBean> fileBeanList;
    public int index;
}
