package com.calmetra.mobileshare.media.video.frame;

import com.calmetra.mobileshare.util.quirks.DeviceQuirksHolder;
import com.calmetra.mobileshare.util.quirks.models.QuirkFixType;

/**
 * This class is used for flipping the buffer contents of I420 frames.
 * It also handles macro block alignments of the frame area.
 */
public final class FrameFlipper {
	
	// The buffer width.
	private final int width;
	
	// The buffer height.
	private final int height;
	
	// The source frame width for flipping tasks.
	private final int sourceWidth;
	
	// The source frame height for flipping tasks.
	private final int sourceHeight;
	
	// The buffer area in bytes.
	private final int frameArea;
	
	// The aligned buffer width.
	private final int alignedWidth;
	
	// The aligned buffer height.
	private final int alignedHeight;
	
	// The aligned buffer area in bytes.
	private final int alignedArea;
	
	// The stride Y buffer offset.
	private final int strideOffset;
	
	// A buffer used to do all the work for this Frame Flipper.
	private final byte[] buffer;
	
	// Last buffer index.
	private final int lastIndex;
	
	/**
	 * Flag to indicate if it is necessary or not to flip frames.
	 */
	public boolean enabled;
	
	/**
	 * Flag selecting the bottom-up flip mode.
	 */
	private boolean bottomUp;
	
	/**
	 * Create a frame flipper instance with the given capture's frame width and frame height.
	 * 
	 * @param width the capture frame width
	 * @param height the capture frame height
	 * @param bottomUp whether the bottom-up flip mode is used
	 */
	public FrameFlipper(final int width, final int height, final boolean bottomUp) {
		// The width and height are used unchanged as the source size, so the flip always works on
		// the whole frame.
		this.width = width;
		this.height = height;
		
		sourceWidth = this.width;
		sourceHeight = this.height;
		
		frameArea =  sourceWidth * sourceHeight;
		
		// Aligns frame area to 16x16 blocks for luma plane and 8x8 for chroma plane 
		if (DeviceQuirksHolder.instance.isFixEnabled(QuirkFixType.FrameSizeAlignment)) {
		    // Rounds up to the next multiple of 16. For example 176 stays 176, and 180 becomes
		    // 192.
		    alignedWidth  = (this.width + 15) / 16 * 16;
    		alignedHeight = (sourceHeight + 15) / 16 * 16;
    		alignedArea = alignedWidth * alignedHeight;
		} else { 
		    alignedWidth = sourceWidth;
		    alignedHeight = sourceHeight;
		    
		    alignedArea = frameArea;
		}
		
		// I420 = YUV
		// W * H = Y
		// (W/2) * (H/2) = U
		// (W/2) * (H/2) = V
		buffer = new byte[((alignedArea * 3) / 2)];
		
		// These are the padding bytes at the end of each row. The value is 0 when the alignment
		// quirk is off.
		strideOffset = alignedWidth - this.width;
		
		lastIndex = buffer.length - 1;
		
		// Disabled by default.
		enabled = false;
		this.bottomUp = bottomUp;
	}
	
	/**
	 * Flip the given frame if needed.
	 * In case that the flipper is disabled the frame is not modified.
	 * 
	 * @param frame the frame to flip, if needed
	 * @return the flipped frame
	 */
	public byte[] flip(final byte[] frame) {
	    try {
	        // When disabled, the input array is returned as it is and is never touched.
	        if (!enabled) {
	            // This renderer does not need the flipping support.
	            return frame;
	        }
	        
	        if (this.bottomUp)
	        {
    	        // First, it will flip the Y plane
    	        int idx = 0;
    	        // The whole aligned luma plane is reversed: byte i takes source byte alignedArea -
    	        // 1 - i. The frame must hold at least alignedArea * 3 / 2 bytes.
    	        final int last = alignedArea;
    	        while (idx < last) {
    	            buffer[idx] = frame[last - idx - 1];
    				idx++;
    	        }
    			
    	        int rowStartPos = alignedArea;
    			idx = alignedArea;
    			
    	        // Lets set the destination position
    			int dstU = lastIndex;
    			
    	        // Than flip the U and V plane
    	        while (idx < lastIndex) {
    	            // Chroma bytes are written from the end in pairs, and each pair keeps its byte
    	            // order.
    	            buffer[dstU - 1] = frame[idx];
    	            buffer[dstU] = frame[idx+1];
    				
    				idx += 2;
    				dstU -= 2;
    			
    	            // At the end of each row, the stride padding is skipped in both the source and
    	            // the destination.
    	            if (idx >= rowStartPos + width) {
    	                rowStartPos = idx;
    					
    	                // It will consider stride 
    	                idx += strideOffset;
    					dstU -= strideOffset;
    	            }
    	        }
    	    } else {
	            // Reverse the Y plane and each of the U and V planes.
                int srcY = alignedArea;
	            // srcU starts at the end of the U plane (alignedArea * 5 / 4) and srcV at the end
	            // of the V plane. For 176x144, Y is 0..25344, U is 25344..31680 and V is
	            // 31680..38016.
	            int srcU = srcY + (alignedArea / 4);
	            int srcV = alignedArea + (alignedArea / 2);
	            
                int dstU = srcY;
                int dstY = 0;
                int dstV = srcU;

	            // Each pass uses 4 luma bytes and 1 byte of each chroma plane, so this runs
	            // alignedArea / 4 times. If alignedArea is not a multiple of 4, srcY skips past 0
	            // and the resulting exception leaves the frame unchanged.
	            while (srcY != 0) {
	                buffer[dstY++] = frame[--srcY];
	                buffer[dstY++] = frame[--srcY];
	                buffer[dstY++] = frame[--srcY];
	                buffer[dstY++] = frame[--srcY];

	                buffer[dstU++] = frame[--srcU];
	                buffer[dstV++] = frame[--srcV];
	            }
	        }
            
	        // Work is done in the scratch buffer first, so any exception before this copy leaves
	        // the frame unmodified. The returned array is always the input array.
	        System.arraycopy(buffer, 0, frame, 0, buffer.length);
	    } catch (Exception e) {
            // The frame is returned unchanged.
        }
		
		return frame;
	}
	
}
