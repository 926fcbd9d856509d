/*
 * Binds a root file element holding one required file-info element; strict=false lets unknown
 * content be skipped.
 */
package com.calmetra.mobileshare.filetransfer.models;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "file", strict = false)
public class File {

    @Element(name = "file-info", type = FileInfo.class)
    public FileInfo fileInfo;

}
