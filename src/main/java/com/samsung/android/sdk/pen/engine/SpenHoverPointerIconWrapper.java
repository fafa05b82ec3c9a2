/*
 * Changes the stylus hover pointer icon through methods found by reflection on
 * android.view.PointerIcon, and only when the device reports the hovering UI feature. A custom
 * icon needs a drawable from setPointerDrawable and a hotspot from setPenHoverPoint before
 * setCustomHoveringSpenIcon can show it; onHoverEvent shows it on hover enter and removes it on
 * hover exit, returning to the default type. setSpenIconMore posts this object to its own Handler
 * so run switches between the more icon and the default on the handler's thread. Reflected Method
 * objects are cached after their first lookup, and the current icon type lives in a static shared
 * by all instances.
 */
package com.samsung.android.sdk.pen.engine;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class SpenHoverPointerIconWrapper extends Handler implements Runnable {
    public static final int HOVERING_SPENICON_CURSOR = 2;
    public static final int HOVERING_SPENICON_CUSTOM = 0;
    public static final int HOVERING_SPENICON_DEFAULT = 1;
    public static final int HOVERING_SPENICON_MORE = 10;
    /**
     * Static, so all instances read and update one icon type; it starts at 1, the default
     * constant, and becomes 0 after a custom icon is set.
     */
    private static int mIconType = 1;
    private Drawable mHoverDrawable = null;
    private boolean mHoverEnable = false;
    /**
     * Id returned by the platform call for the custom icon and passed back on removal; set to -1
     * after any failure.
     */
    private int mHoverIconID = -1;
    private Point mHoverPoint = null;
    /**
     * Null when the feature or class is missing; most methods then return early with no effect, -1
     * or false.
     */
    private Class<?> mKlass = null;
    private boolean mIsSpenIconMore = false;
    private Method mRemoveHoveringSpenCustomIcon;
    private Method mSetHoveringSpenIcon;
    private Method mSetHoveringSpenIcon2;

    /**
     * The feature flag decides whether PointerIcon is looked up at all; a missing class only
     * prints a trace and leaves mKlass null.
     */
    public SpenHoverPointerIconWrapper(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean mIsHoveringUISupported = false;
        if (pm != null && pm.hasSystemFeature("com.sec.feature.hovering_ui")) {
            mIsHoveringUISupported = true;
        }
        if (mIsHoveringUISupported) {
            try {
                this.mKlass = Class.forName("android.view.PointerIcon");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public void setPointerDrawable(Drawable drawable) {
        // Ignored when unsupported, so getPointerDrawable keeps returning null in that case.
        if (this.mKlass == null) {
            return;
        }
        this.mHoverDrawable = drawable;
    }

    public Drawable getPointerDrawable() {
        return this.mHoverDrawable;
    }

    /**
     * Needs mKlass, a drawable and a hover point, returning -1 if any is missing. The static
     * setHoveringSpenIcon(int, Drawable, Point) is invoked with type 0 and its Integer result
     * becomes the icon id.
     */
    public int setCustomHoveringSpenIcon() {
        if (this.mKlass == null || this.mHoverDrawable == null || this.mHoverPoint == null) {
            this.mHoverIconID = -1;
            return -1;
        }
        try {
            if (this.mSetHoveringSpenIcon == null) {
                Class<?>[] parameterTypes = new Class[]{Integer.TYPE, Drawable.class, Point.class};
                this.mSetHoveringSpenIcon = this.mKlass.getMethod("setHoveringSpenIcon", parameterTypes);
            }
            // Marking hover as enabled is what lets removeHoveringIcon act later.
            this.mHoverEnable = true;
            Object[] objArr = new Object[]{Integer.valueOf(0), this.mHoverDrawable, this.mHoverPoint};
            this.mHoverIconID = ((Integer) this.mSetHoveringSpenIcon.invoke(null, objArr)).intValue();
            mIconType = 0;
            return this.mHoverIconID;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        } catch (IllegalArgumentException e3) {
            e3.printStackTrace();
        } catch (InvocationTargetException e4) {
            e4.printStackTrace();
        }
        this.mHoverIconID = -1;
        return -1;
    }

    /**
     * Same as the no-argument form but with the caller's drawable and hotspot, which are not
     * stored; it shares the same cached Method.
     */
    public int setCustomHoveringSpenIcon(Drawable drawable, Point point) {
        if (this.mKlass == null) {
            this.mHoverIconID = -1;
            return -1;
        }
        try {
            if (this.mSetHoveringSpenIcon == null) {
                Class<?>[] parameterTypes = new Class[]{Integer.TYPE, Drawable.class, Point.class};
                this.mSetHoveringSpenIcon = this.mKlass.getMethod("setHoveringSpenIcon", parameterTypes);
            }
            this.mHoverEnable = true;
            Object[] objArr = new Object[]{Integer.valueOf(0), drawable, point};
            this.mHoverIconID = ((Integer) this.mSetHoveringSpenIcon.invoke(null, objArr)).intValue();
            mIconType = 0;
            return this.mHoverIconID;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        } catch (IllegalArgumentException e3) {
            e3.printStackTrace();
        } catch (InvocationTargetException e4) {
            e4.printStackTrace();
        }
        this.mHoverIconID = -1;
        return -1;
    }

    /**
     * Calls the two-int overload with the type and -1; mIconType changes only when the call
     * succeeds, since an exception skips the assignment.
     */
    public void setHoveringSpenIcon(int type) {
        if (this.mKlass != null) {
            try {
                if (this.mSetHoveringSpenIcon2 == null) {
                    this.mSetHoveringSpenIcon2 = this.mKlass.getMethod("setHoveringSpenIcon", new Class[]{Integer.TYPE, Integer.TYPE});
                }
                Object[] objArr = new Object[]{Integer.valueOf(type), Integer.valueOf(-1)};
                this.mSetHoveringSpenIcon2.invoke(null, objArr);
                mIconType = type;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e2) {
                e2.printStackTrace();
            } catch (NoSuchMethodException e3) {
                e3.printStackTrace();
            } catch (IllegalAccessException e4) {
                e4.printStackTrace();
            } catch (InvocationTargetException e5) {
                e5.printStackTrace();
            }
        }
    }

    /**
     * Acts only after a custom icon was enabled; it resets to type 1 first and then removes the
     * stored custom id.
     */
    public boolean removeHoveringIcon() {
        if (this.mKlass == null || !this.mHoverEnable) {
            return false;
        }
        try {
            if (this.mRemoveHoveringSpenCustomIcon == null) {
                this.mRemoveHoveringSpenCustomIcon = this.mKlass.getMethod("removeHoveringSpenCustomIcon", new Class[]{Integer.TYPE});
            }
            this.mHoverEnable = false;
            setHoveringSpenIcon(1);
            Object[] objArr = new Object[]{Integer.valueOf(this.mHoverIconID)};
            this.mRemoveHoveringSpenCustomIcon.invoke(null, objArr);
            return true;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return false;
        } catch (NoSuchMethodException e2) {
            e2.printStackTrace();
            return false;
        } catch (InvocationTargetException e3) {
            e3.printStackTrace();
            return false;
        }
    }

    /**
     * Hotspot offsets per pen class name, where compareTo equal to 0 means an exact match; a null
     * name uses (12, 70) and any unlisted name (50, 50).
     */
    public synchronized void setPenHoverPoint(String penName) {
        if (this.mHoverPoint == null) {
            this.mHoverPoint = new Point();
        }
        if (penName == null) {
            this.mHoverPoint.set(12, 70);
        } else if (penName.compareTo("com.samsung.android.sdk.pen.pen.preload.FountainPen") == 0 || penName.compareTo("com.samsung.android.sdk.pen.pen.preload.MontblancFountainPen") == 0) {
            this.mHoverPoint.set(3, 70);
        } else if (penName.compareTo("com.samsung.android.sdk.pen.pen.preload.ObliquePen") == 0 || penName.compareTo("com.samsung.android.sdk.pen.pen.preload.MontblancCalligraphyPen") == 0) {
            this.mHoverPoint.set(12, 70);
        } else if (penName.compareTo("com.samsung.android.sdk.pen.pen.preload.InkPen") == 0) {
            this.mHoverPoint.set(3, 70);
        } else if (penName.compareTo("com.samsung.android.sdk.pen.pen.preload.Pencil") == 0) {
            this.mHoverPoint.set(4, 70);
        } else if (penName.compareTo("com.samsung.android.sdk.pen.pen.preload.Marker") == 0) {
            this.mHoverPoint.set(6, 70);
        } else if (penName.compareTo("com.samsung.android.sdk.pen.pen.preload.Brush") == 0) {
            this.mHoverPoint.set(3, 70);
        } else if (penName.compareTo("com.samsung.android.sdk.pen.pen.preload.Beautify") == 0) {
            this.mHoverPoint.set(8, 70);
        } else if (penName.compareTo("com.samsung.android.sdk.pen.pen.preload.ChineseBrush") == 0) {
            this.mHoverPoint.set(3, 70);
        } else if (penName.compareTo("com.samsung.android.sdk.pen.pen.preload.MagicPen") == 0) {
            this.mHoverPoint.set(4, 70);
        } else {
            this.mHoverPoint.set(50, 50);
        }
    }

    public static int getIconType() {
        return mIconType;
    }

    /**
     * Posting defers the switch to the Handler's looper thread; several calls before it runs all
     * see only the last flag value.
     */
    public void setSpenIconMore(boolean isMore) {
        if (this.mKlass != null) {
            this.mIsSpenIconMore = isMore;
            post(this);
        }
    }

    /**
     * Switches only when needed: turning more on sets type 10 unless it is already current, and
     * turning it off returns to type 1 only if 10 is current, so a custom icon is left alone.
     */
    public void run() {
        if (this.mKlass != null) {
            if (this.mIsSpenIconMore) {
                if (getIconType() != HOVERING_SPENICON_MORE) {
                    setHoveringSpenIcon(HOVERING_SPENICON_MORE);
                }
            } else if (getIconType() == HOVERING_SPENICON_MORE) {
                setHoveringSpenIcon(1);
            }
        }
    }

    public void onHoverEvent(MotionEvent event) {
        // Action 9 is ACTION_HOVER_ENTER and 10 is ACTION_HOVER_EXIT; other hover actions such as
        // moves are ignored.
        if (event.getAction() == 9) {
            setCustomHoveringSpenIcon();
        } else if (event.getAction() == 10) {
            removeHoveringIcon();
        }
    }
}
