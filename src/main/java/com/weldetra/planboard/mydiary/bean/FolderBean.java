/*
 * Plain serializable holder for a folder entry: an id and a name set by the two-argument
 * constructor, plus an optional sub-folder name, its id and a boolean flag that are filled only
 * through their setters.
 */
package com.weldetra.planboard.mydiary.bean;

import java.io.Serializable;

public class FolderBean implements Serializable {
    public String f_id;
    public String folder,sub_folder,sf_id;
    public boolean flag;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getSf_id() {
        return sf_id;
    }

    public void setSf_id(String sf_id) {
        this.sf_id = sf_id;
    }

    public String getSub_folder() {
        return sub_folder;
    }

    public void setSub_folder(String sub_folder) {
        this.sub_folder = sub_folder;
    }

    public FolderBean() {
    }

    /**
     * Leaves sub_folder and sf_id null and flag false until their setters are called.
     */
    public FolderBean(String f_id, String folder) {


        this.f_id = f_id;
        this.folder = folder;
    }

    public String getF_id() {
        return f_id;
    }

    public void setF_id(String f_id) {
        this.f_id = f_id;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }
}
