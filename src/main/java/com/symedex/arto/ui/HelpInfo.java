/*
 * User-facing help and hint strings, grouped by the screen they belong to through their name
 * prefixes. Embedded "\n" characters force line breaks where a hint is drawn on several lines.
 */
package com.symedex.arto.ui;

public class HelpInfo {
    /**
     * Introductory walkthrough texts numbered 00 to 07: greeting, choosing a preset, sliding up
     * for parameters, sliding sideways to adjust, applying and continuing, instant save, help, and
     * a closing message.
     */
    public static final String Intro00 = "Arto, recreate your photo";
    public static final String Intro01 = "Select a preset to start";
    public static final String Intro02 = "Slide UP to select the effect parameters";
    public static final String Intro03 = "Slide LEFT/RIGHT to adjust the effect";
    public static final String Intro04 = "Apply the effect and\ncontinue to the next page";
    public static final String Intro05 = "Tap to instant save your photo";
    public static final String Intro06 = "Tap to show helps";
    public static final String Intro07 = "Awesome, you are now ready to Arto";

    /**
     * Importing screen hints; the resolution text breaks after "photo" so it fits a narrow label.
     */
    public static final String ImportingPanel_MainAction  = "import photo from";
    public static final String ImportingPanel_Resolution  = "maximum resolution of photo\nto be scaled within";

    /**
     * Effect screen hints for parameter slides, before/after comparison, saving, moving, zoom
     * levels and managing custom presets, including the deletion mode on and off states.
     */
    public static final String EffectPanel_AdjustParameter     = "to adjust the selected parameters";
    public static final String EffectPanel_SelectParameter     = "to select the effect parameters";
    public static final String EffectPanel_AB                  = "pressed to\nshow original";
    public static final String EffectPanel_InstantSave         = "instant save";
    public static final String EffectPanel_Move                = "select to\nmove the photo";
    public static final String EffectPanel_ViewOne             = "tap to\nshow 100%";
    public static final String EffectPanel_ViewFit             = "tap to\nfit screen";
    public static final String EffectPanel_AddPreset           = "add current effect";
    public static final String EffectPanel_DeletePreset        = "enter deletion mode";
    public static final String EffectPanel_DeletePresetOff     = "exit deletion mode";
    public static final String EffectPanel_ManageCustomPresets = "custom presets";
    public static final String EffectPanel_DeletePresetInstruction = "double tap preset to delete";

    /**
     * Finishing screen hints; the next three name its crop, border and text editing modes.
     */
    public static final String FinishingPanel_FullScreen = "show only photo";

    public static final String FinishingPanel_EditCrop = "crop";
    public static final String FinishingPanel_EditBorder = "add border";
    public static final String FinishingPanel_EditText = "add text";

    /**
     * Text editing hints; the first ends with a trailing line break after its three tap and drag
     * instructions.
     */
    public static final String FinishingPanel_TextText    = "tap to select\ntap again to edit\ndrag to move\n";
    public static final String FinishingPanel_TextResizeHandle   = "drag to\nresize";
    public static final String FinishingPanel_TextAlignment = "alignments";
    public static final String FinishingPanel_TextPalette = "colors";
    public static final String FinishingPanel_TextAdd = "add text";
    public static final String FinishingPanel_TextDelete = "double tap to\ndelete selected text";

    /**
     * Border editing hints for moving and resizing the photo inside the frame, fitting, flipping,
     * centering and colours.
     */
    public static final String FinishingPanel_BorderPhotoMove = "drag to\nmove photo";
    public static final String FinishingPanel_BorderPhotoResize = "drag to\nresize photo";
    public static final String FinishingPanel_BorderExpand = "expand photo to\nfit frame";
    public static final String FinishingPanel_BorderFlip = "flip frame";
    public static final String FinishingPanel_BorderCenter = "center photo";
    public static final String FinishingPanel_BorderPalette = "colors";

    /**
     * Crop editing hints for moving, resizing, fitting and flipping the crop window.
     */
    public static final String FinishingPanel_CropWindowMove = "drag to\nmove window";
    public static final String FinishingPanel_CropWindowResize = "drag to\nresize window";
    public static final String FinishingPanel_CropExpand = "expand window\nto fit";
    public static final String FinishingPanel_CropFlip = "flip window";

    /**
     * Shared hints for the apply and cancel buttons, in plain and page-navigating forms.
     */
    public static final String Apply = "apply";
    public static final String ApplyAndContinue = "apply and\ncontinue to next page";
    public static final String Cancel = "cancel";
    public static final String CancelAndGoBack = "cancel and\ngo back to prev page";
}
