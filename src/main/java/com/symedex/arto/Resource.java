/*
 * Builds and owns the app's single UI skin. The constructor picks a density folder from the
 * platform's reported DPI. From that folder it loads the UI atlas and two bitmap fonts; it also
 * loads a white background, then derives button and label styles from these. Static accessors go
 * through instance(), so init() must run before any of them, and release() ends their use. Besides
 * the skin, it holds shared colors, skin keys, label text, font names, scratch containers, preset
 * directory helpers and a timestamped file-name generator.
 */
package com.symedex.arto;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Resource extends Skin
{
    // backgrounds
    public static final String BgWhite = "skin" + File.separator + "bg-white";

    // colors
    public static final Color LIGHT_PINK    = new Color(0xFFDDFFFF);
    public static final Color LIGHT_RED     = new Color(0xFFDDDDFF);
    public static final Color LIGHT_ORANGE  = new Color(0xFFEEDDFF);
    public static final Color LIGHT_YELLOW  = new Color(0xFFFFEEFF);
    public static final Color LIGHT_GREEN   = new Color(0xF0FFF0FF);
    public static final Color LIGHT_CYAN    = new Color(0xF0FFFFFF);
    public static final Color LIGHT_BLUE    = new Color(0xCCDDFFFF);
    public static final Color LIGHT_PURPLE  = new Color(0xFAE6FFFF);
    public static final Color DRAK_PINK     = new Color(0x804090FF);
    public static final Color DRAK_RED      = new Color(0x6D0606FF);
    public static final Color DRAK_ORANGE   = new Color(0x702200FF);
    public static final Color DRAK_YELLOW   = new Color(0xA09515FF);
    public static final Color DRAK_GREEN    = new Color(0x063000FF);
    public static final Color DRAK_CYAN     = new Color(0x002020FF);
    public static final Color DRAK_BLUE     = new Color(0x001036FF);
    public static final Color DRAK_PURPLE   = new Color(0x360050FF);
    /**
     * Each int is a packed RGBA8888 value with alpha in the last byte. From here on that byte is
     * below FF, so these colors are translucent.
     */
    public static final Color BLACK_90      = new Color(0x000000E4);
    public static final Color BLACK_80      = new Color(0x000000C0);
    public static final Color BLACK_50      = new Color(0x00000088);
    public static final Color BLACK_30      = new Color(0x00000050);
    public static final Color GRAY_80       = new Color(0x808080C0);
    public static final Color GRAY_50       = new Color(0x80808088);
    public static final Color GRAY_30       = new Color(0x80808050);
    public static final Color GRAY_15       = new Color(0x80808028);
    public static final Color WHITE_80      = new Color(0xFFFFFFC0);
    public static final Color WHITE_50      = new Color(0xFFFFFF88);
    public static final Color WHITE_30      = new Color(0xFFFFFF50);
    public static final Color RED_80        = new Color(0xFF0101C0);
    public static final Color RED_50        = new Color(0xFF010180);
    public static final Color RED_30        = new Color(0xFF010150);
    public static final Color BLUE_80       = new Color(0x0189FFC0);
    public static final Color BLUE_50       = new Color(0x0189FF80);
    public static final Color BLUE_30       = new Color(0x0189FF50);

    /**
     * Color.CLEAR is fully transparent, so an untouched button shows no tint; pressed and checked
     * share one translucent blue.
     */
    public static final Color BUTTON_BG_COLOR_UP        = Color.CLEAR;
    public static final Color BUTTON_BG_COLOR_DOWN      = BLUE_80;
    public static final Color BUTTON_BG_COLOR_CHECKED   = BLUE_80;

    // resusable containers
    public static final Color TEMP_COLOR_0 = new Color();
    /**
     * TEMP_COLOR_0, this one and the two vectors are shared, mutable scratch objects. Any caller
     * may overwrite them, so read a result before calling other code that uses the same one.
     */
    public static final Color TEMP_COLOR_1 = new Color();
    public static final Vector2 TEMP_VECTOR_0 = new Vector2();
    public static final Vector2 TEMP_VECTOR_1 = new Vector2();

    // easy access to UI control icons
    public static final String AddPreset       = "plus";
    /**
     * These strings are keys into the skin, passed to get(String) to fetch a Drawable.
     */
    public static final String AlignCenter     = "align-center";
    public static final String AlignLeft       = "align-left";
    public static final String AlignRight      = "align-right";
    public static final String Apply           = "apply";
    public static final String AB              = "AB";
    public static final String BorderFold      = "border-fold";
    public static final String BorderPolaroid  = "border-polaroid";
    public static final String BorderSquare    = "border-square";
    public static final String BorderStandard  = "border-standard";
    public static final String BorderStandardPlus  = "border-standard-plus";
    public static final String BrightnessSlider= "brightness-slider";
    public static final String ButtonBg        = "button-bg";
    public static final String Buy        = "buy";
    public static final String Camera          = "camera";
    public static final String Cancel          = "cancel";
    public static final String ChannerMixerB   = "channel-mixer-B";
    public static final String ChannerMixerG   = "channel-mixer-G";
    public static final String ChannerMixerN   = "channel-mixer-N";
    public static final String ChannerMixerR   = "channel-mixer-R";
    public static final String ColorHolder     = "color-holder";
    public static final String ColorHolderBg   = "color-holder-bg";
    public static final String Crop_1_1        = "crop-1-1";
    public static final String Crop_16_9       = "crop-16-9";
    public static final String Crop_3_2        = "crop-3-2";
    public static final String Crop_4_3        = "crop-4-3";
    public static final String CropFree        = "crop-free";
    public static final String EditBorder      = "edit-border";
    public static final String EditCrop        = "edit-crop";
    public static final String EditText        = "edit-text";
    public static final String EmailUs         = "email-us";
    public static final String Feedback        = "feedback";
    /**
     * Unlike its neighbours, this constant and the next are display text, not skin keys.
     */
    public static final String FeatureLockedMessage = "This is a full version only feature. Buy Arto now to enjoy full features without ad!";
    public static final String FeatureLockedMessageUpgradeButton = "Buy Arto";
    public static final String FullScreen      = "fullscreen";
    public static final String Flickr          = "flickr";
    public static final String Gallery         = "gallery";
    public static final String GradientScheme0 = "gradient-scheme-0";
    public static final String GradientScheme1 = "gradient-scheme-1";
    public static final String GradientScheme2 = "gradient-scheme-2";
    public static final String GradientScheme3 = "gradient-scheme-3";
    public static final String Help            = "help";
    public static final String HelpAnchor      = "arrow";
    public static final String HueSlider       = "hue-slider";
    public static final String InstantSave     = "instant-save";
    public static final String LargeButtonBg   = "large-button-bg";
    public static final String LikeUs          = "like-us";
    public static final String ManipWindow     = "manip-window";
    public static final String ManipWindowCorner1 = "manip-window-corner-1";
    public static final String ManipWindowCorner2 = "manip-window-corner-2";
    public static final String ManipWindowCorner3 = "manip-window-corner-3";
    public static final String ManipWindowCorner4 = "manip-window-corner-4";
    public static final String Minus           = "minus";
    public static final String MoreApps        = "more-apps";
    public static final String Move            = "move";
    public static final String Next            = "next";
    public static final String Palette         = "palette";
    public static final String Plus            = "plus";
    public static final String Plus1Us         = "plus1-us";
    public static final String PresetButtonMask= "preset-button-mask";
    public static final String Presets         = "presets";
    public static final String Prev            = "previous";
    public static final String PutInGallery    = "put-in-gallery";
    public static final String RateUs          = "rate-us";
    public static final String Redo            = "redo";
    /**
     * Same key as Minus, just as AddPreset shares "plus" with Plus, so each pair shows one image.
     */
    public static final String RemovePreset    = "minus";
    public static final String RoundButtonBg   = "round-button-bg";
    public static final String ROICenterH      = "roi-center-h";
    public static final String ROICenterV      = "roi-center-v";
    public static final String ROIExpand       = "roi-expand";
    public static final String ROIFlip         = "roi-flip";
    public static final String ROIManip        = "roi-manip";
    public static final String SaturationSlider= "saturation-slider";
    public static final String Share           = "share";
    public static final String SmallButtonBg   = "small-button-bg";
    public static final String TextResizer     = "text-resizer";
    public static final String TouchDraggedUp  = "touch-dragged-up";
    public static final String TouchDraggedX   = "touch-dragged-x";
    public static final String Undo            = "undo";
    public static final String VisitUs         = "website";
    public static final String Zoom            = "zoom";
    public static final String ZoomFit         = "zoom-fit-screen";
    public static final String ZoomOne         = "zoom-1";

    // helpful strings
    private static final String DEFAULT = "default";

    public static final String DefaultTextButtonStyle = "default";
    public static final String RectTextButtonStyle    = "rect-text-button-style";
    /**
     * Same key as DefaultTextButtonStyle, so getTextButtonStyle() with no argument returns the
     * round style built in addTextButtonStyle.
     */
    public static final String RoundTextButtonStyle   = "default";

    /**
     * Also the key of the label style. Skin keeps resources per type, so the font and the label
     * style can share this name.
     */
    public static final String DefaultFont = "default";

    public static final String NumbersFont = "numbers";

    public static final String LabelShare           = "Share";
    public static final String LabelQuality         = "Quality";
    public static final String LabelResolution      = "Resolution";
    public static final String LabelPutInGallery    = "Put in Gallery";

    public static final String LabelJpeg90 = "Share";
    public static final String LabelJpeg100 = "Print";
    public static final String LabelPng = "Lossless";

    public static final String LabelRes640  = "640";
    public static final String LabelRes800  = "800";
    public static final String LabelRes1024 = "1024";
    public static final String LabelRes1280 = "1280";
    public static final String LabelResScreen = "Screen";
    public static final String LabelResFull = "Full";

    public static final String LabelGallery = "Gallery";
    public static final String LabelCamera  = "Camera";
    public static final String LabelFlickr  = "Flickr";
    public static final String LabelLikeUs  = "follow Arto on Facebook";
    public static final String LabelEmailUs = "contact me";
    public static final String LabelRateUs  = "rate Arto";
    public static final String LabelPlus1Us = "+1 Arto on Google+";
    public static final String LabelMoreApps= "more apps by me";

    public static final String InfoJpeg90   = "Small & good on screen";
    public static final String InfoJpeg100  = "Large & great for prints";
    public static final String InfoPng      = "Best for further processing";

    public static final String InfoRes640   = "Good for sharing & small prints";
    public static final String InfoRes800   = "Great for sharing & 3x5\" prints";
    public static final String InfoRes1024  = "Great for sharing & 4x6\" prints";
    public static final String InfoRes1280  = "Great for sharing & 4x6\" prints";
    public static final String InfoResScreen= "Best for screen viewing";
    public static final String InfoResFull  = "Best for large prints";

    /**
     * Names compared in getFontSizeNormalizeSacle to pick a size correction.
     */
    public static final String FontCraftyGirls = "font-CraftyGirls";
    public static final String FontDawningofaNewDay = "font-DawningofaNewDay";
    public static final String FontFingerPaint = "font-FingerPaint-Regular";
    public static final String FontIndieFlower = "font-IndieFlower";
    public static final String FontMacondo = "font-Macondo-Regular";
    public static final String FontMarckScript = "font-MarckScript-Regular";
    public static final String FontMegrim = "font-Megrim";
    public static final String FontOverlock = "font-Overlock-Regular";
    public static final String FontRuthie = "font-Ruthie-Regular";
    public static final String FontSnowburstOne = "font-SnowburstOne-Regular";

    /**
     * Set by init(), cleared by release(), handed out by instance().
     */
    private static Resource mInstance = null;
    /**
     * Density subfolder chosen once in the constructor; it is reused for skin, font and built-in
     * preset icon paths.
     */
    private final String mDensityDir;

    /**
     * Kept so dispose() can release the atlas and textures this class created itself.
     */
    private TextureAtlas mUIAtlas;
    private Texture mBgWhite;
    private Texture mDefaultFontGlyph;
    private Texture mNumbersFontGlyph;

    private Resource()
    {
        // pick the asset directory matching the screen density
        switch (Arto.platform().getDensityDPI())
        {
            // Any density value not listed, including an unknown one, falls back to hdpi.
            default:
                mDensityDir = "hdpi";
                break;

            case Platform.SCREEN_LDPI:
                mDensityDir = "ldpi";
                break;

            case Platform.SCREEN_MDPI:
                mDensityDir = "mdpi";
                break;

            case Platform.SCREEN_XHDPI:
                mDensityDir = "xhdpi";
                break;

            case Platform.SCREEN_XXHDPI:
                mDensityDir = "xxhdpi";
                break;

            case Platform.SCREEN_XXXHDPI:
                mDensityDir = "xxxhdpi";
                break;
        }

        // For mdpi these become "skin/mdpi/" and "fonts/mdpi/", using the platform separator.
        String skinDir = "skin" + File.separator + mDensityDir + File.separator;
        String fontDir = "fonts" + File.separator + mDensityDir + File.separator;

        mUIAtlas = new TextureAtlas(skinDir + "ui.atlas");

        // add all UI atlas regions
        addRegions(mUIAtlas);

        // addTextButtonStyle looks up RoundButtonBg and BgWhite by name, and both kinds of style
        // need the default font. So the regions, the background and the fonts must be added before
        // the styles.
        addBackground(BgWhite);
        addFont(fontDir);
        addTextButtonStyle();
        addLabelStyle();
    }

    /**
     * Loads name + ".png" as an internal file, e.g. "skin/bg-white.png", and smooths it with
     * linear filtering. It registers a TextureRegion under the same name, so getDrawable(BgWhite)
     * resolves.
     */
    private void addBackground(String name)
    {
        mBgWhite = new Texture(Gdx.files.internal(name + ".png"));
        mBgWhite.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        add(name, new TextureRegion(mBgWhite));
    }

    /**
     * Reads the file from local storage. If a Texture already sits under name, nothing is loaded,
     * so repeat calls for one name read the file once. Textures added here belong to the skin and
     * are released by Skin.dispose().
     */
    public static void addCustomPresetIcon(String name, String filename)
    {
        if (!instance().has(name, Texture.class))
        {
            instance().add(name, new Texture(Gdx.files.local(filename)));
        }
    }

    /**
     * Each font pairs a .fnt description with its glyph page, e.g. "fonts/hdpi/default.fnt" and
     * "default.png". The page is loaded as a separate linear-filtered texture, and false keeps the
     * font unflipped.
     */
    private void addFont(String fontDir)
    {
        // default font
        mDefaultFontGlyph = new Texture(Gdx.files.internal(fontDir + "default.png"));
        mDefaultFontGlyph.setFilter(TextureFilter.Linear, TextureFilter.Linear);

        add(DefaultFont, new BitmapFont(Gdx.files.internal(fontDir + "default.fnt"),
                                        new TextureRegion(mDefaultFontGlyph),
                                        false));

        // numbers
        mNumbersFontGlyph = new Texture(Gdx.files.internal(fontDir + "numbers.png"));
        mNumbersFontGlyph.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        add(NumbersFont, new BitmapFont(Gdx.files.internal(fontDir + "numbers.fnt"),
                                        new TextureRegion(mNumbersFontGlyph),
                                        false));
    }

    /**
     * get(BitmapFont.class) returns the font named "default", which is DefaultFont, so addFont
     * must run first. Labels default to white text.
     */
    private void addLabelStyle()
    {
        BitmapFont font = get(BitmapFont.class);
        add(DefaultFont, new Label.LabelStyle(font, Color.WHITE));
    }

    /**
     * Stores a texture the caller created. If the name is already taken, the passed texture is not
     * stored and stays the caller's to dispose.
     */
    public static void addPresetIcon(String name, Texture texture)
    {
        if (!instance().has(name, Texture.class))
        {
            instance().add(name, texture);
        }
    }

    /**
     * Both styles set only the up background, with no down or checked drawable, and use the
     * default font. The round one goes under "default"; the rectangular one uses the white
     * background.
     */
    private void addTextButtonStyle()
    {
        BitmapFont font = get(BitmapFont.class);
        Drawable roundBg = getDrawable(RoundButtonBg);

        add(RoundTextButtonStyle, new TextButton.TextButtonStyle(roundBg, null, null, font));

        Drawable bg = getDrawable(BgWhite);
        add(RectTextButtonStyle, new TextButton.TextButtonStyle(bg, null, null, font));
    }

    /**
     * Throws if nothing usable as a Drawable is registered under id.
     */
    public static Drawable get(String id)
    {
        return instance().getDrawable(id);
    }

    /**
     * Leaves room one fifth taller than a large button; a 100-pixel-high LargeButtonBg region
     * gives 120.
     */
    public static float getActionBarMargin()
    {
        return 1.2f * instance().get(LargeButtonBg, TextureRegion.class).getRegionHeight();
    }

    public static BitmapFont getBitmapFont()
    {
        return getBitmapFont(DefaultFont);
    }

    /**
     * Throws if no font is registered under id, e.g. anything other than DefaultFont or
     * NumbersFont.
     */
    public static BitmapFont getBitmapFont(String id)
    {
        return instance().get(id, BitmapFont.class);
    }

    /**
     * Built-in and custom presets resolve to the same directory; only the icon directories differ.
     */
    public static String getBuiltinPresetDir(String style)
    {
        return getPresetDir(style);
    }

    public static String getBuiltinPresetIconDir(String style)
    {
        return getPresetIconDir(style, true);
    }

    public static String getCustomPresetDir(String style)
    {
        return getPresetDir(style);
    }

    public static String getCustomPresetIconDir(String style)
    {
        return getPresetIconDir(style, false);
    }

    /**
     * Returns a multiplier that evens out how large the listed fonts look at one nominal size. A
     * name matching none of the font constants gets 1.0. For example, FontRuthie yields 1.15, so
     * size 20 becomes 23, and FontSnowburstOne yields 0.725, so 20 becomes 14.5.
     */
    public static float getFontSizeNormalizeSacle(String fontName)
    {
        float scale = 1.0f;

        if (fontName == FontFingerPaint) {
            scale = 0.75f;
        } else if (fontName == FontMegrim) {
            scale = 0.86f;
        } else if (fontName == FontOverlock) {
            scale = 1.0f;
        } else if (fontName == FontCraftyGirls) {
            scale = 0.78f;
        } else if (fontName == FontDawningofaNewDay) {
            scale = 1.025f;
        } else if (fontName == FontMarckScript) {
            scale = 0.88f;
        } else if (fontName == FontIndieFlower) {
            scale = 0.925f;
        } else if (fontName == FontMacondo) {
            scale = 0.95f;
        } else if (fontName == FontRuthie) {
            scale = 1.15f;
        } else if (fontName == FontSnowburstOne) {
            scale = 0.725f;
        }

        return scale;
    }

    private static String getPresetDir(String style)
    {
        return "presets" + File.separator + style + File.separator;
    }

    /**
     * Built-in icons sit in a density subfolder and custom ones do not. On xhdpi, style "x" gives
     * "presets/x/xhdpi/" or "presets/x/".
     */
    private static String getPresetIconDir(String style, boolean isBultin)
    {
        return isBultin ? getPresetDir(style) + instance().mDensityDir + File.separator : getPresetDir(style);
    }

    public static TextButton.TextButtonStyle getTextButtonStyle()
    {
        return getTextButtonStyle(DefaultTextButtonStyle);
    }

    public static TextButton.TextButtonStyle getTextButtonStyle(String id)
    {
        return instance().get(id, TextButton.TextButtonStyle.class);
    }

    /**
     * Creates textures, so it needs a graphics context and a ready Arto.platform(). Calling it
     * again builds a new skin without disposing the old one.
     */
    public static void init()
    {
        mInstance = new Resource();
    }

    /**
     * The assert works only with assertions enabled; otherwise this returns null before init() or
     * after release().
     */
    public static Resource instance()
    {
        assert (null != mInstance);
        return mInstance;
    }

    /**
     * Yields "arto-" followed by a two-digit year, month and day, hour and minute, then seconds
     * and milliseconds, with no extension. Two calls in the same millisecond return the same name.
     */
    public static String newFilename()
    {
        Date date = new Date();
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yy-MMdd-HHmm-ssSSS");
        String dateStr = dateFormatter.format(date);
        return "arto-" + dateStr;
    }

    /**
     * Must follow init(); a second call finds mInstance null.
     */
    public static void release()
    {
        mInstance.dispose();
        mInstance = null;
    }

    /**
     * Releases the skin's own disposable resources first, then the atlas and the three textures
     * created in the constructor.
     */
    @Override
    public void dispose()
    {
        super.dispose();
        mUIAtlas.dispose();
        mBgWhite.dispose();
        mDefaultFontGlyph.dispose();
        mNumbersFontGlyph.dispose();
    }
}
