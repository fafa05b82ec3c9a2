package androidx.cardview;

public final class R {
  private R() {}

  public static final class attr {
    public static final int cardBackgroundColor = 0x7f040083;
    public static final int cardCornerRadius = 0x7f040084;
    public static final int cardElevation = 0x7f040085;
    public static final int cardMaxElevation = 0x7f040087;
    public static final int cardPreventCornerOverlap = 0x7f040088;
    public static final int cardUseCompatPadding = 0x7f040089;
    public static final int cardViewStyle = 0x7f04008a;
    public static final int contentPadding = 0x7f040110;
    public static final int contentPaddingBottom = 0x7f040111;
    public static final int contentPaddingLeft = 0x7f040113;
    public static final int contentPaddingRight = 0x7f040114;
    public static final int contentPaddingTop = 0x7f040116;

    private attr() {}
  }

  public static final class color {
    public static final int cardview_dark_background = 0x7f06004c;
    public static final int cardview_light_background = 0x7f06004d;
    public static final int cardview_shadow_end_color = 0x7f06004e;
    public static final int cardview_shadow_start_color = 0x7f06004f;

    private color() {}
  }

  public static final class dimen {
    public static final int cardview_compat_inset_shadow = 0x7f070055;
    public static final int cardview_default_elevation = 0x7f070056;
    public static final int cardview_default_radius = 0x7f070057;

    private dimen() {}
  }

  public static final class style {
    public static final int Base_CardView = 0x7f11000f;
    public static final int CardView = 0x7f110112;
    public static final int CardView_Dark = 0x7f110113;
    public static final int CardView_Light = 0x7f110114;

    private style() {}
  }

  public static final class styleable {
    public static final int CardView_android_minHeight = 1;
    public static final int CardView_android_minWidth = 0;
    public static final int CardView_cardBackgroundColor = 2;
    public static final int CardView_cardCornerRadius = 3;
    public static final int CardView_cardElevation = 4;
    public static final int CardView_cardMaxElevation = 5;
    public static final int CardView_cardPreventCornerOverlap = 6;
    public static final int CardView_cardUseCompatPadding = 7;
    public static final int CardView_contentPadding = 8;
    public static final int CardView_contentPaddingBottom = 9;
    public static final int CardView_contentPaddingLeft = 10;
    public static final int CardView_contentPaddingRight = 11;
    public static final int CardView_contentPaddingTop = 12;
    public static final int[] CardView = {
      0x0101013f, 0x01010140, 0x7f040083, 0x7f040084, 0x7f040085,
      0x7f040087, 0x7f040088, 0x7f040089, 0x7f040110, 0x7f040111,
      0x7f040113, 0x7f040114, 0x7f040116
    };

    private styleable() {}
  }
}
