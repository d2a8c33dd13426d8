/*
 * IOException subtype with only the default constructor, so it carries no message.
 */
package com.snail.statistic.update;

import java.io.IOException;

/** 下载的文件校验不通过 */
public class FileNotValidException extends IOException {
    private static final long serialVersionUID = 1L;
}
