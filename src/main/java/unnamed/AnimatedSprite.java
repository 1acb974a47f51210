package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One sprite cut from a horizontal strip of equal-width frames. It is drawn only while both
 * needsRedraw and visible are set, and each draw clips to a single frame.
 */
public class AnimatedSprite {

	// the status 
    public byte       mode ;
    /**
     * The mode starts at 0, which is neither value, so advance() does nothing until setMode() is
     * called.
     */
    private static final byte MODE_STILL = 1 ;
    private static final byte MODE_MOVING = 2 ;

    // the timer
    public int        frameTick ;

    // current frame animation
    public int        frameIndex ;
    // current frame within the sprite sheet
    public byte       frame ;
    /**
     * sequence index
     */
    public byte       sequence ;

    // the sequence collection
    public byte       sequenceCount ;
    public int        frameCount;
    /**
     * Layout: sequences[s][0] is the step count of sequence s, and its sign selects the horizontal
     * flip. Entries 1 to |count| are frame numbers. For example, {-3, 4, 5, 6} plays frames 4, 5,
     * 6 flipped.
     */
    public byte[][]   sequences ;

    // the visibility status and flag to toggle redraw as necessary
    public boolean    visible, needsRedraw ;

    // drawing order priority
    public byte       priority ;

    // sprite current position and offset to on-screen location
    public int        screenX, screenY ;
    // sprite on-screen dimensions
    public int        drawWidth, drawHeight ;

    // image to take frames from
    public Image      image ;

    // sprite offset on-screen
    public int        offsetX, offsetY ;
    // image boundary information
    public int        frameWidth, frameHeight ;
    // half image boundary information
    public int        halfWidth, halfHeight ;

    // the bounds are administered to make reference to the world
    // this sprite manages
    public int        baseX, baseY ;
    public int        baseWidth, baseHeight ;
    public int        maxX, maxY ;

    // transform the image should be drawn with (for flipping)
    public int        transform ; // 0 or DirectGraphics.FLIP_HORIZONTAL

    // sorting shift
    public int         shiftX, shiftY,
                       shiftWidth, shiftHeight ;

    /**
     * Create a new animated sprite with the full default complement of variables.
     * @param spriteSheet The image containing the frames.
     * @param frames The number of frames in the spritesheet.
     * @param sequence_count The number of animation sequences.
     * @param sequence The sequences of the frames for each animation.
     * @param l The left edge of the visible area.
     * @param t The top edge of the visible area.
     * @param r The width of the visible area.
     * @param b The height of the visible area.
     */
    public AnimatedSprite( Image spriteSheet, int frames, byte sequence_count, byte[][] sequence,
    		                  int l, int t, int r, int b ) {
        // create sprite
        image = spriteSheet ;

        baseX = l ;
        baseY = t ;

        sequenceCount = sequence_count ;
        frameCount = frames ;
        sequences = sequence ;

        // set boundaries:
        maxX = baseX + r ;
        maxY = baseY + b ;

        // frame dimensions:
        frameWidth = image.getWidth() / frames ;
        frameHeight = image.getHeight() ;
        halfWidth = frameWidth / 2 ;
        halfHeight = frameHeight / 2 ;

        // current frame animation
        frameIndex = 0 ;

        // Must run after the frame sizes are set, because reset() copies frameWidth and
        // frameHeight into the base and draw sizes.
        reset() ;
    }

    /**
     * Restore the sprite to default settings.
     */
    public void reset() {
        // default priority
        priority = 0 ;

        // default frame and sequence
        frame = 0 ;
        sequence = 0 ;

        // set sprite position to the top-left corner of the world
        offsetX = 0 ;
        // Since offsetX is now 0, a later setOffsetX(0) is ignored and screenX stays 0 instead of
        // being recomputed.
        offsetY = 0 ;

        // default offset on-screen
        shiftX = 0 ;
        shiftY = 0 ;

        // no sorting shift
        shiftWidth = 0 ;
        shiftHeight = 0 ;

        // sprite width maps directly to frame width
        baseWidth = frameWidth ;
        baseHeight = frameHeight ;

        // default position on-screen
        screenX = 0 ;
        screenY = 0 ;

        // on-screen dimensions
        drawWidth = frameWidth ;
        drawHeight = frameHeight ;

        transform = 0 ; // no transforms

        visible = true ;
        needsRedraw = true ; // draw sprite upon entering the world
    }

    /**
     * Render the sprite if it is visible and has been marked for display.
     *
     * @param g Graphics object that identifies the output device.
     */
    public void draw( Graphics g ) {
        if ( needsRedraw && visible ) {
            // The caller's clip is saved and restored below, so drawing after this sprite is not
            // limited to its frame.
            int clipX = g.getClipX() ;
            int clipY = g.getClipY() ;
            int clipWidth = g.getClipWidth() ;
            int clipHeight = g.getClipHeight() ;

            // The window is one frame wide, and the strip is shifted left by frame * frameWidth so
            // only that frame falls inside it. Example: frame 2, width 24, screenX 50 draws the
            // strip at x = 2 and shows columns 50 to 73. A flipped strip is mirrored as a whole,
            // so there the frame stands at slot frameCount - 1 - frame.
            g.setClip( screenX, screenY, frameWidth, frameHeight ) ;

            // Try to use cool drawing routines.
            DirectUtils
                    .getDirectGraphics( g )
                     .drawImage( image, screenX - ( transform == 0 ? frame : frameCount - 1 - frame ) * frameWidth, screenY, Graphics.LEFT | Graphics.TOP, transform ) ;

            g.setClip( clipX, clipY, clipWidth, clipHeight ) ;

            // Cleared after drawing, so the sprite is drawn again only once something sets the
            // flag.
            needsRedraw = false ;
        }
    }

    /**
     * Set the sprite's animation mode.
     *
     * @param newMode The sprite's state.
     */
    public void setMode( byte newMode ) {
        // Setting the current mode again restarts nothing and leaves visibility untouched.
        if ( mode != newMode ) {
            frameTick = 0 ;
            mode = newMode ;
            needsRedraw = true ;
            visible = true ;
        }
    }

    /**
     * Retrieve the current mode of this sprite.
     *
     * @return The current mode of this sprite.
     */
    public short getMode() {
        return mode ;
    }

    /**
     * Advance the frames for animation.
     *
     * @param loop If true, the sequence restarts from its first frame when it ends;
     *                otherwise the sprite stops animating.
     */
    public void advance( boolean loop ) {
    	
        // Only MODE_MOVING animates; any other mode keeps the current frame.
        switch ( mode ) {
        case MODE_MOVING:
            // frameTick is 0 here after every reset, so this test always passes and the sprite
            // moves one step per call.
            if ( ( ++frameTick ) >= 1 ) {
                frameTick = 0 ;
                needsRedraw = true ;
                // frameIndex runs from 1 to |count|, because slot 0 holds the count. Past the end,
                // the sequence either wraps to step 1 or stops in MODE_STILL, leaving the last
                // frame on screen.
                if ( ( ++frameIndex ) > Math.abs( sequences[ sequence ][ 0 ] ) ) {
                    if ( loop ) {
                        frameIndex = 1 ;
                        frame = sequences[ sequence ][ frameIndex ] ;
                    } else {
                        mode = MODE_STILL ;
                        frameIndex = 0 ;
                    }
                } else {
                    frame = sequences[ sequence ][ frameIndex ] ;
                }
            } else {
                needsRedraw = true ;
            }
            
        // The MODE_MOVING case falls through into this branch, which only breaks.
        default:
            break ;
        }
        
       
    }

    /**
     * Move the sprite horizontally in the world to the specified point.
     *
     * @param camera_x
     *            The position on the x-axis to move to.
     */
    public void setOffsetX( int camera_x ) {
        if ( offsetX != camera_x ) {
            offsetX = camera_x ;
            // The sprite is centred on the offset. Example: baseX 0, offset 60, halfWidth 12 gives
            // screenX 48.
            screenX = ( offsetX + baseX - halfWidth ) ;

            needsRedraw = true ;

            if ( screenX < baseX ) {
                // drawWidth is the part still inside the area. A value of 0 or less means the
                // sprite is fully outside, so the redraw set just above is cancelled.
                drawWidth = baseWidth + screenX - baseX ;

                if ( drawWidth <= 0 ) {
                    drawWidth = 0 ;
                    needsRedraw = false ;
                }
            } else if ( ( screenX + baseWidth ) > maxX ) {
                drawWidth = maxX - screenX ;

                if ( drawWidth <= 0 ) {
                    drawWidth = 0 ;
                    needsRedraw = false ;
                }
            }
        }
    }

    /**
     * Move the sprite vertically in the world to the specified point.
     *
     * @param camera_y The position on the y-axis to move to.
     */
    public void setOffsetY( int camera_y ) {
        if ( offsetY != camera_y ) {
            offsetY = camera_y ;
            // The sprite is anchored at its bottom edge, so offsetY is the foot position. Example:
            // baseY 0, offset 100, height 32 gives screenY 68.
            screenY = ( offsetY + baseY - frameHeight ) ;

            needsRedraw = true ;

            if ( screenY < baseY ) {
                drawHeight = baseHeight + screenY - baseY ;

                if ( drawHeight <= 0 ) {
                    drawHeight = 0 ;
                    needsRedraw = false ;
                }
            } else if ( ( screenY + baseHeight ) > maxY ) {
                drawHeight = maxY - screenY ;

                if ( drawHeight <= 0 ) {
                    drawHeight = 0 ;
                    needsRedraw = false ;
                }
            }
        }
    }

    /**
     * Set the frames in this animated sprite to be animated as a different set of sprites.
     *
     * @param spriteSheet The new image containing the frames.
     * @param frames The new number of frames in the spritesheet.
     * @param sequence_count  The new number of sequences in this animation.
     * @param sequence The new array of animation sequences.
     */
    public void setSheet( Image spriteSheet, int frames, byte sequence_count, byte[][] sequence ) {
        // create sprite
        image = spriteSheet ;

        sequenceCount = sequence_count ;
        frameCount = frames ;
        sequences = sequence ;

        // frame dimensions:
        frameWidth = image.getWidth() / frames ;
        frameHeight = image.getHeight() ;
        halfWidth = frameWidth / 2 ;
        halfHeight = frameHeight / 2 ;

        // current frame animation
        frameIndex = 0 ;

        // This also clears position, sequence, flip and priority, so callers must reapply them
        // after swapping sheets.
        reset() ;
    }

    public int getOffsetX() {
        return offsetX ;
    }

    /**
     * Retrieve the sprite's Y offset.
     *
     * @return The sprite's Y offset.
     */
    public int getOffsetY() {
        return offsetY ;
    }

    /**
     * The width of a single frame in this sprite.
     *
     * @return The width of a single frame in this sprite.
     */
    public int getFrameWidth() {
        return frameWidth ;
    }

    /**
     * The height of a single frame in this sprite.
     *
     * @return The height of a single frame in this sprite.
     */
    public int getFrameHeight() {
        return frameHeight ;
    }

    /**
     * Retrieve the halfWidth variable for the sprite.
     *
     * @return The halfWidth of the sprite.
     */
    public int getHalfWidth() {
        return halfWidth ;
    }

    /**
     * Retrieve the halfHeight variable for the sprite.
     *
     * @return The halfHeight of the sprite.
     */
    public int getHalfHeight() {
        return halfHeight ;
    }

    /**
     * Set sprite priority for sorting purposes.
     *
     * @param val The priority of the sprite.
     */
    public void setPriority( byte val ) {
        if ( priority != val ) {
            priority = val ;
        }
    }

    /**
     * Retrieve the priority of this sprite.
     *
     * @return The priority of this sprite.
     */
    public byte getPriority() {
        return priority ;
    }

    /**
     * Mark the sprite as needing to be drawn.
     *
     * @param value
     *            Whether the sprite needs to be drawn or not.
     */
    public void setNeedsRedraw( boolean value ) {
        needsRedraw = value ;
    }

    /**
     * Check to see if the sprite is visible.
     *
     * @return The status of the sprite's visibility.
     */
    public boolean isVisible() {
        return visible ;
    }

    /**
     * Set whether or not the sprite is visible.
     *
     * @param val The new value of the sprite's visibility.
     */
    public void setVisible( boolean val ) {
        if ( visible != val ) {
            visible = val ;
            needsRedraw = true ;
        }
    }

    /**
     * Set the sprite to the specified animation frame.
     *
     * @param val  The frame of animation we want to set.
     */
    public void setFrame( byte val ) {
    	
        // Out-of-range frame numbers are ignored without any signal.
        if ( frame != val && val >= 0 && val < frameCount ) {
            frame = val ;
            needsRedraw = true ;
        }
    }

    /**
     * Set the sprite to a new sequence.
     *
     * @param val The sequence identifier.
     * @param reset  If the sequence is unchanged, restart it from the beginning.
     */
    public void setSequence( byte val, boolean reset ) {
        // The flip is taken from the sign of the new sequence's count. When val is out of range or
        // unchanged and reset is true, only frameIndex of the current sequence is rewound, and the
        // shown frame does not change until the next advance().
        if ( sequence != val && val >= 0 && val < sequenceCount ) {
            sequence = val ;
            needsRedraw = true ;
            frameIndex = 0 ;
            if(sequences[sequence][ 0 ] < 0)
            {
            	//flip image horizontally if value is negative
            	transform = DirectGraphics.FLIP_HORIZONTAL;	
            }
            else
            {
            	//don't flip
            	transform = 0;
            }
            
        } else if ( reset ) {
            frameIndex = 0 ;
        }
    }

    /**
     * Get the value of sequence.
     *
     * @return The value of sequence.
     */
    public byte getSequence() {
        return sequence ;
    }

    /**
     * Check whether every bit set in one byte of flags is also set in another.
     *
     * @param container The bit or bits that must all be present.
     * @param flag      The byte of flags to be searched.
     * @return          <code>true</code> if every bit of container is also set in flag,
     *                  <code>false</code> otherwise.
     */
    public static boolean containsFlags( byte container, byte flag ) {
        // A container of 0 is always true. Example: container 0x03 with flag 0x07 gives true; with
        // flag 0x05 it gives false.
        return ( container & flag ) == container ;
    }

}
