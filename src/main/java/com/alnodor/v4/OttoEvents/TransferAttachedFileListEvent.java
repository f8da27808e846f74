/*
 * Event about attached files in three shapes: one file's thumbnail, name, type, size and caption;
 * a file list with a position, a selection flag and a caption; or a file list with a folder and a
 * caption. Every constructor sets caption. Fields a shape leaves out keep null, zero or false.
 */
package com.alnodor.v4.OttoEvents;

import android.graphics.Bitmap;

import com.alnodor.v4.common.AttachedFiles.Model.AttachedFileDetails;

import java.util.List;

public class TransferAttachedFileListEvent {
    public Bitmap thumbnail;
    public String fileName, fileType, fileSize,  caption = "", folder;
    public List<AttachedFileDetails> files;
    public int position = 0;
    public Boolean isSelected = false;

    public TransferAttachedFileListEvent(Bitmap thumbnail, String fileName, String fileType, String fileSize, String caption) {
        this.thumbnail = thumbnail;
        this.fileName = fileName;
        this.fileType = fileType;
        this.fileSize = fileSize;
        this.caption = caption;
    }

    public TransferAttachedFileListEvent(List<AttachedFileDetails> files, int position, Boolean isSelected, String caption) {
        this.files = files;
        this.position = position;
        this.isSelected = isSelected;
        this.caption = caption;
    }

    public TransferAttachedFileListEvent(List<AttachedFileDetails> files,String folder, String caption) {
        this.files = files;
        this.folder = folder;
        this.caption = caption;

    }

}
