/*
 * Transport error meaning the upload was stopped; TransferTask's upload step returns quietly on
 * it.
 */
package com.calmetra.mobileshare.filetransfer;

public class MessageInterfaceStoppedException extends MessageInterfaceException {

    private static final long serialVersionUID = 1L;
    
    public MessageInterfaceStoppedException() {
        super();
    }
    
    public MessageInterfaceStoppedException(String detailMessage) {
        super(detailMessage);
    }

}
