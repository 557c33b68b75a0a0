/*
 * Groups the kinds of file the program tells apart in one nested enum, with no other logic.
 */
package com.evlatix.hall;

/**
 * 文件类型
 */
public class FileTypeEnmu {
    public enum FileType {
        FileType_App,
        FileType_Contact,
        FileType_Picture,
        FileType_Music,
        FileType_Video,
        FileType_OtherFile,
        FileType_Record,
        FileType_CommonMsg,
        FileType_HeadIcon
    }
}
