/*
 * Drives pen sound feedback through SmpsManager. registerPensoundSolution checks support, creates
 * the manager and looks up four pen indices; close and unregisterPensoundSolution destroy it
 * again. setPenSize maps a pen class name to one of those indices and a thickness scaled by a
 * per-pen maximum, while setEraserSize, setRemoverSize and setScreenInfo store values that
 * onTouchHaptic reads later. onTouchHaptic forwards touch events inside the stored frame to
 * generateSound, picking pen or eraser settings on each down event, and cancelStroke silences the
 * rest of the current stroke. Registration must happen first; until then onTouchHaptic and
 * setPenSize do nothing.
 */
package com.samsung.android.sdk.pen.engine;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;

import com.samsung.audio.SmpsManager;

class SpenHapticSound {
    private static final String TAG = "SpenHapticSound";
    private static final String penNameBrush = "com.samsung.android.sdk.pen.pen.preload.Brush";
    private static final String penNameChineseBrush = "com.samsung.android.sdk.pen.pen.preload.ChineseBrush";
    private static final String penNameFountainPen = "com.samsung.android.sdk.pen.pen.preload.FountainPen";
    private static final String penNameInkPen = "com.samsung.android.sdk.pen.pen.preload.InkPen";
    private static final String penNameMagicPen = "com.samsung.android.sdk.pen.pen.preload.MagicPen";
    private static final String penNameMarker = "com.samsung.android.sdk.pen.pen.preload.Marker";
    private static final String penNameObliquePen = "com.samsung.android.sdk.pen.pen.preload.ObliquePen";
    private static final String penNamePencil = "com.samsung.android.sdk.pen.pen.preload.Pencil";
    /**
     * Stays false until registerPensoundSolution finds SmpsManager.isSupport true, and drops back
     * to false if creating the manager throws SecurityException.
     */
    private boolean bIsSupportPenSound = false;
    /**
     * Manager pen index used for non-eraser strokes; -1 means none chosen yet, and it survives
     * unregister so a later register re-applies it.
     */
    private int activePen = -1;
    /**
     * Raw eraser and remover sizes; onTouchHaptic divides them by the eraser maximum of 100 when a
     * stroke starts.
     */
    private float mEraserSize;
    private final Context mContext;
    /**
     * Frame origin and size come from setScreenInfo; touches on or outside the frame edges make no
     * sound.
     */
    private int mFrameStartX;
    private int mFrameStartY;
    private int mIndexBrush = -1;
    private int mIndexEraser = -1;
    private int mIndexMarker = -1;
    /**
     * Set by cancelStroke and cleared on the next down event, so the remainder of a cancelled
     * stroke stays silent.
     */
    private boolean mIsCancelStroke = false;
    private int mIndexPencil = -1;
    /**
     * Already normalised by setPenSize, for example an InkPen size of 32 is stored as 32 / 64 =
     * 0.5.
     */
    private float mPenSize;
    private int mRatioFrameHeight;
    private int mRatioFrameWidth;
    private float mRemoverSize;
    private SmpsManager mSmps = null;

    public SpenHapticSound(Context context) {
        this.mContext = context;
    }

    public void close() {
        unregisterPensoundSolution();
    }

    public void registerPensoundSolution() {
        // Reading SmpsManager.isSupport can fail with linkage or initialisation errors when the
        // class or its native code is unavailable; each one is caught and treated as unsupported.
        try {
            this.bIsSupportPenSound = SmpsManager.isSupport;
        } catch (UnsatisfiedLinkError e) {
            Log.d(TAG, "Smps is disabled in this model");
            this.bIsSupportPenSound = false;
        } catch (NoClassDefFoundError e2) {
            Log.d(TAG, "Smps is disabled in this model");
            this.bIsSupportPenSound = false;
        } catch (ExceptionInInitializerError e3) {
            Log.d(TAG, "Smps is disabled in this model");
            this.bIsSupportPenSound = false;
        } catch (NoSuchFieldError e4) {
            Log.d(TAG, "Smps is disabled in this model");
            this.bIsSupportPenSound = false;
        }
        // Creates the manager only once; calling again while mSmps exists just re-reads the
        // support flag.
        if (this.bIsSupportPenSound && this.mSmps == null) {
            Log.d(TAG, "registerPensoundSolution() - Start");
            try {
                this.mSmps = new SmpsManager(this.mContext);
                // Indices 1 to 4 are stored as pencil, marker, brush and eraser; a previously
                // chosen activePen is re-applied, otherwise the pencil index becomes active when
                // it is not -1.
                this.mIndexPencil = this.mSmps.getPenIndex(1);
                this.mIndexMarker = this.mSmps.getPenIndex(2);
                this.mIndexBrush = this.mSmps.getPenIndex(3);
                this.mIndexEraser = this.mSmps.getPenIndex(4);
                if (this.activePen != -1) {
                    this.mSmps.setActivePen(this.activePen);
                } else if (this.mIndexPencil != -1) {
                    this.activePen = this.mIndexPencil;
                    this.mSmps.setActivePen(this.activePen);
                }
                Log.d(TAG, "registerPensoundSolution() - Success");
            } catch (SecurityException e5) {
                this.bIsSupportPenSound = false;
                Log.d(TAG, "Smps is disabled in this model");
                Log.d(TAG, "" + e5.getMessage());
            }
        }
    }

    /**
     * Destroys the manager only when support was flagged; nulling mSmps lets a later register
     * build a new one.
     */
    public synchronized void unregisterPensoundSolution() {
        if (this.bIsSupportPenSound) {
            if (this.mSmps != null) {
                Log.d(TAG, "unregisterPensoundSolution() - Start");
                this.mSmps.onDestroy();
                this.mSmps = null;
                Log.d(TAG, "unregisterPensoundSolution() - End");
            }
        }
    }

    /**
     * Maximum thickness per pen class name, used as the divisor when normalising sizes; any name
     * not listed returns 0.
     */
    private int convertPenNameToMaxThicknessValue(String penName) {
        if (penName.equals(penNameInkPen) || penName.equals(penNameObliquePen)) {
            return 64;
        }
        if (penName.equals(penNamePencil) || penName.equals(penNameFountainPen)) {
            return 32;
        }
        if (penName.equals(penNameBrush) || penName.equals(penNameChineseBrush)) {
            return 80;
        }
        if (penName.equals(penNameMarker)) {
            return 108;
        }
        if (penName.equals(penNameMagicPen) || penName.equals("Eraser")) {
            return 100;
        }
        return 0;
    }

    /**
     * Every path returns false, so callers are never told the event was consumed.
     */
    public boolean onTouchHaptic(MotionEvent event, int toolTypeEvent) {
        if (this.mSmps == null) {
            return false;
        }
        int eventAction = event.getActionMasked();
        // Only tool types 2, 8, 3 and 4 get sound; below, 3 uses the eraser size and 4 the remover
        // size, both with the eraser index.
        if (toolTypeEvent != 2 && toolTypeEvent != 8 && toolTypeEvent != 3 && toolTypeEvent != 4) {
            return false;
        }
        // Action 0 is ACTION_DOWN: a new stroke clears any earlier cancel before the check that
        // follows.
        if (eventAction == 0) {
            this.mIsCancelStroke = false;
        }
        if (this.mIsCancelStroke) {
            return false;
        }
        // Strict bounds: with frame start 10 and width 100, x must lie between 10 and 110, both
        // excluded.
        if (event.getX() <= ((float) this.mFrameStartX) || event.getX() >= ((float) (this.mFrameStartX + this.mRatioFrameWidth)) || event.getY() <= ((float) this.mFrameStartY) || event.getY() >= ((float) (this.mFrameStartY + this.mRatioFrameHeight))) {
            return false;
        }
        if (this.bIsSupportPenSound) {
            // Pen and thickness are set only on the down event and kept for the stroke's move
            // events. Example: eraser size 50 gives thickness 50 / 100 = 0.5.
            if (eventAction == 0) {
                if (toolTypeEvent == 3) {
                    this.mSmps.setActivePen(this.mIndexEraser);
                    this.mSmps.setThickness(this.mEraserSize / ((float) convertPenNameToMaxThicknessValue("Eraser")));
                } else if (toolTypeEvent != 4) {
                    this.mSmps.setActivePen(this.activePen);
                    this.mSmps.setThickness(this.mPenSize);
                } else {
                    this.mSmps.setActivePen(this.mIndexEraser);
                    this.mSmps.setThickness(this.mRemoverSize / ((float) convertPenNameToMaxThicknessValue("Eraser")));
                }
            }
            Log.d(TAG, "generateSound() - " + this.activePen);
            this.mSmps.generateSound(event);
        }
        return false;
    }

    /**
     * Does nothing before registration, so a size set early is not remembered. Pencil-like pens
     * share the pencil index, brushes the brush index, Marker and MagicPen the marker index; any
     * other name keeps the previous activePen. Example: Marker size 54 gives 54 / 108 = 0.5.
     */
    public synchronized void setPenSize(String penName, float penSize) {
        if (this.bIsSupportPenSound) {
            if (this.mSmps != null) {
                if (penName.equals(penNameInkPen) || penName.equals(penNamePencil) || penName.equals(penNameFountainPen) || penName.equals(penNameObliquePen)) {
                    this.activePen = this.mIndexPencil;
                } else if (penName.equals(penNameBrush) || penName.equals(penNameChineseBrush)) {
                    this.activePen = this.mIndexBrush;
                } else if (penName.equals(penNameMarker) || penName.equals(penNameMagicPen)) {
                    this.activePen = this.mIndexMarker;
                }
                this.mSmps.setActivePen(this.activePen);
                this.mPenSize = penSize / ((float) convertPenNameToMaxThicknessValue(penName));
                this.mSmps.setThickness(this.mPenSize);
            }
        }
    }

    public synchronized void setEraserSize(float eraserSize) {
        this.mEraserSize = eraserSize;
    }

    public synchronized void setRemoverSize(float removerSize) {
        this.mRemoverSize = removerSize;
    }

    /**
     * Updates only when width or height changes, so a new origin passed with the same size is
     * ignored and the old start is kept.
     */
    public synchronized void setScreenInfo(int ratioFrameWidth, int ratioFrameHeight, int frameStartX, int frameStartY) {
        if (!(this.mRatioFrameWidth == ratioFrameWidth && this.mRatioFrameHeight == ratioFrameHeight)) {
            this.mRatioFrameWidth = ratioFrameWidth;
            this.mRatioFrameHeight = ratioFrameHeight;
            this.mFrameStartX = frameStartX;
            this.mFrameStartY = frameStartY;
        }
    }

    public synchronized void cancelStroke() {
        this.mIsCancelStroke = true;
    }
}
