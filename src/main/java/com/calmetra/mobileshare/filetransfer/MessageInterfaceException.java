/*
 * Checked transport error; the transfer code wraps it in FileTransferException, except the stopped
 * subclass, which TransferTask handles on its own.
 */
package com.calmetra.mobileshare.filetransfer;

public class MessageInterfaceException extends Exception {

    private static final long	serialVersionUID	= 1L;
    
    public MessageInterfaceException() {
        super();
    }
    
    public MessageInterfaceException(String detailMessage) {
        super(detailMessage);
    }
    
    public MessageInterfaceException(Throwable throwable) {
        super(throwable);
    }
    
    public MessageInterfaceException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
