/*
 * Runs a drawing screen: a zoomable painting surface over originalBitmap, plus a brush panel with
 * an HSV color picker, opacity and size sliders, a brush-type list, eraser, random and rainbow
 * modes, and six recent-color slots. Most brush controls end in updateBrush, which redraws the
 * size preview and slider, pushes size, color and alpha into PaintingView, and re-renders the
 * brush button through applyBrushStyle. The working color lives only in the shared hsvColor array
 * and is read through getCurrentColor. Each stroke start reaches onTouchBegin, which closes open
 * panels and records the color in the recent slots. Apply captures the composed layout at
 * originalBitmap's size and hands it to a new EditorFragment, while Cancel hands back
 * originalBitmap.
 */
package com.example.editor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.balysv.materialripple.MaterialRippleLayout;
import com.example.brush.MaskFilterFactory;
import com.example.brush.PreferenceStore;
import com.example.brush.RecyclerItemClickListener;
import com.example.brush.ShapePainter;
import com.example.view.BrushPreviewRenderer;
import com.example.view.ColorPickerView;
import com.example.view.EraserPreviewRenderer;
import com.example.view.LastColorsView_1;
import com.example.view.LastColorsView_2;
import com.example.view.LastColorsView_3;
import com.example.view.LastColorsView_4;
import com.example.view.LastColorsView_5;
import com.example.view.LastColorsView_6;
import com.example.view.ZoomViewDraw;
import com.syneno.maker.EditorActivity;
import com.syneno.maker.PaintingView;
import com.syneno.maker.R;

import java.util.ArrayList;

public class PaintFragment extends Fragment implements View.OnClickListener, ZoomViewDraw.OnZoomViewListener, PaintingView.OnPaintTouchListener, View.OnLongClickListener {

    private ImageButton brushButton;
    private ImageButton clearButton;
    private ImageButton rainbowButton;
    private ImageButton randomButton;
    private ImageButton eraserButton;
    /**
     * Index of the selected brush type. applyBrushStyle uses it to pick a mask filter, the brush
     * list uses it to mark the selected item, and setBrushType passes it to PaintingView.
     */
    private int brushType;
    /**
     * Copied from PaintingView in setBrushType and applied to the preview stroke in updateBrush
     * whenever the eraser is off.
     */
    private MaskFilter maskFilter;
    /**
     * Also copied in setBrushType. updateBrush draws it on the preview stroke, but applyBrushStyle
     * only tests it for null and then uses its own fixed dash.
     */
    private DashPathEffect dashEffect;
    private ImageButton undoButton;
    private ImageButton redoButton;
    private LastColorsView_1 lastColorView1;
    private LastColorsView_2 lastColorView2;
    private LastColorsView_3 lastColorView3;
    private LastColorsView_4 lastColorView4;
    private LastColorsView_5 lastColorView5;
    private LastColorsView_6 lastColorView6;
    private RelativeLayout sizeLayout;
    private ImageView sizeIndicator;
    LinearLayout clearZoomLayout;
    LinearLayout clearDrawLayout;
    private String sizeLabel;
    /**
     * sliderHeight, sliderWidth, canvasHeight and canvasWidth stay zero until the brush button is
     * first clicked. updateSlider and updateBrush build bitmaps of these sizes, and
     * Bitmap.createBitmap rejects a zero width or height, so those methods need that click to have
     * happened first.
     */
    private int sliderHeight;
    private int canvasHeight;
    private int canvasWidth;
    String brushSizeLabelText;
    /**
     * Brush size as a percent from 1 to 100, mirrored by brushSizeSeekBar and the size label. The
     * default of 20 matches the label text set in onCreateView.
     */
    private int brushSize = 20;
    ImageButton brushSizeMin;
    ImageButton brushSizeMax;
    private SeekBar brushSizeSeekBar;
    TextView brushSizeText;
    /**
     * There are five parallel stacks for each stored value (color, hue, saturation, brightness,
     * opacity). Each holds the state of slots 1 to 5 pushed at the start of every saveHistory.
     * Slot 6 has no stack because its old value is dropped when the slots shift.
     */
    ArrayList<Integer> historyColorId1 = new ArrayList<>();
    ArrayList<Integer> historyColorId2 = new ArrayList<>();
    ArrayList<Integer> historyColorId3 = new ArrayList<>();
    ArrayList<Integer> historyColorId4 = new ArrayList<>();
    ArrayList<Integer> historyColorId5 = new ArrayList<>();
    /**
     * Opacity of a recalled color as a slider percent, converted in onClick from the slot's 0..255
     * opacity.
     */
    int alphaPercent;
    /**
     * Alpha from 0 to 255, recomputed from alphaSeekBar in every updateBrush call. saveHistory
     * stores it with the recorded color.
     */
    private int paintAlpha = 255;
    MaskFilterFactory maskFactory = new MaskFilterFactory();

    public SeekBar alphaSeekBar;
    ImageView backgroundImage;
    private LinearLayout bottomButtonLayout;
    RelativeLayout drawLayout;
    public Bitmap originalBitmap;
    public Bitmap appliedBitmap;
    TextView cancelButton;
    TextView applyButton;

    /**
     * lastColorId1 to lastColorId6 are the packed ARGB colors of the six recent slots, slot 1
     * newest, with -1 marking an empty slot. The lastOpacity, lastHue, lastSaturation and
     * lastBrightness fields with the same digit hold the matching values for that slot.
     */
    int lastColorId1;
    private float lastBrightness1;
    int lastColorId2;
    private float lastBrightness2;
    int lastColorId3;
    private float lastBrightness3;
    int lastColorId4;
    private int lastOpacity1;
    private float lastSaturation1;
    private float lastHue1;
    private float lastBrightness4;
    int lastColorId5;
    private float lastHue5;
    private float lastSaturation4;
    private int lastOpacity2;
    private float lastSaturation2;
    private float lastHue2;
    private float lastHue3;
    private int lastOpacity3;
    private float lastSaturation3;
    private int lastOpacity5;
    private float lastBrightness5;
    private float lastSaturation5;
    private float lastHue4;
    private int lastOpacity6;
    private float lastBrightness6;
    private int lastOpacity4;
    private float lastSaturation6;
    /**
     * Snapshot of the picker color taken at the start of saveHistory and compared against the
     * slots there.
     */
    int currentColor;
    private float lastHue6;
    EditorActivity activity;
    ShapePainter brushShapes;
    ImageView hueCursor;
    private BrushTypeAdapter brushAdapter;
    /**
     * The working color: index 0 is hue in degrees (0..360), index 1 is saturation (0..1) and
     * index 2 is brightness (0..1). All three start at zero, so the initial color from
     * getCurrentColor is opaque black.
     */
    final float[] hsvColor = new float[3];
    /**
     * Last color given to applyShader. The brush-button branch of onClick compares it with the
     * rainbow marker color to decide whether to rebuild the thumb with the rainbow shader.
     */
    private int shaderColor;
    ViewGroup pickerContainer;
    ImageView hueCursorPreview;
    ImageView satBriCursor;
    ImageView satBriCursorPreview;
    EraserPreviewRenderer brushIconRenderer;
    private String emptyCanvasMessage;
    private String emptyMessage;
    int lastColorId6;
    PreferenceStore preferences;
    AnimationSet brushAnimation;
    MaterialRippleLayout clearRipple;
    private LinearLayout clearDialog;
    Button doneButton;
    View hueView;
    private ColorPickerView colorPicker;
    Animation slideInTopAnimation;
    Animation slideDownAnimation;
    Animation slideOutTopAnimation;
    Animation slideOutDownAnimation;
    private LinearLayout brushDialog;
    /**
     * Oval thumb of the opacity slider. It is created only in the brush-button branch of onClick,
     * and many handlers recolor it and reinstall it with setThumb.
     */
    ShapeDrawable thumbDrawable;
    RecyclerView brushTypeList;
    MaterialRippleLayout brushRipple;
    /**
     * Carries the delayed drawing re-enable from onTouchBegin and the delayed switch after Apply.
     * Both are removed in onDestroyView.
     */
    final Handler handler = new Handler();

    FrameLayout masterpieceLayout;
    private ZoomViewDraw zoomView;
    private int sliderWidth;
    PaintingView paintingView;
    ProgressBar loadingProgress;

    ArrayList<Float> historyHue1 = new ArrayList<>();
    ArrayList<Float> historyBrightness1 = new ArrayList<>();
    ArrayList<Float> historySaturation1 = new ArrayList<>();
    ArrayList<Integer> historyOpacity1 = new ArrayList<>();

    ArrayList<Float> historyHue2 = new ArrayList<>();
    ArrayList<Float> historyBrightness2 = new ArrayList<>();
    ArrayList<Float> historySaturation2 = new ArrayList<>();
    ArrayList<Integer> historyOpacity2 = new ArrayList<>();

    ArrayList<Float> historyHue3 = new ArrayList<>();
    ArrayList<Float> historyBrightness3 = new ArrayList<>();
    ArrayList<Float> historySaturation3 = new ArrayList<>();
    ArrayList<Integer> historyOpacity3 = new ArrayList<>();

    ArrayList<Float> historyHue4 = new ArrayList<>();
    ArrayList<Float> historyBrightness4 = new ArrayList<>();
    ArrayList<Float> historySaturation4 = new ArrayList<>();
    ArrayList<Integer> historyOpacity4 = new ArrayList<>();

    ArrayList<Float> historyHue5 = new ArrayList<>();
    ArrayList<Float> historyBrightness5 = new ArrayList<>();
    ArrayList<Float> historySaturation5 = new ArrayList<>();
    ArrayList<Integer> historyOpacity5 = new ArrayList<>();

    /**
     * Finds the views, wires listeners, sets slider ranges, empties the recent slots, then selects
     * brush type 0 and renders the brush icon. The last two steps need paintingView, brushButton
     * and maskFactory, so they run only after the views are bound.
     */
    @Override
    @SuppressLint({"NewApi", "ClickableViewAccessibility"})
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_paint, container, false);
        // Casting here ties the fragment to EditorActivity. Any other host activity makes this
        // throw ClassCastException.
        activity = ((EditorActivity) getActivity());
        slideInTopAnimation = AnimationUtils.loadAnimation(activity, R.anim.enter_f_top);
        slideOutTopAnimation = AnimationUtils.loadAnimation(activity, R.anim.leave_to_top);
        slideOutDownAnimation = AnimationUtils.loadAnimation(activity, R.anim.leave_to_down);
        slideDownAnimation = AnimationUtils.loadAnimation(activity, R.anim.enter_f_down);

        // Supplies the stored drawing-area size below, and later records that a drawing was
        // applied.
        preferences = new PreferenceStore(activity);

        masterpieceLayout = (FrameLayout) v.findViewById(R.id.masterpiece);

        // A horizontal layout makes the brush types scroll sideways. setHasFixedSize tells the
        // list that adapter updates do not change its own size.
        LinearLayoutManager linearList = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        brushTypeList = (RecyclerView) v.findViewById(R.id.rc_brush_types);
        brushTypeList.setHasFixedSize(true);
        brushTypeList.setLayoutManager(linearList);

        brushAdapter = new BrushTypeAdapter(activity);
        brushTypeList.setAdapter(brushAdapter);

        loadingProgress = (ProgressBar) v.findViewById(R.id.loading_draw);

        undoButton = (ImageButton) v.findViewById(R.id.paint_undo);
        undoButton.setOnClickListener(this);

        redoButton = (ImageButton) v.findViewById(R.id.paint_redo);
        redoButton.setOnClickListener(this);

        brushRipple = (MaterialRippleLayout) v.findViewById(R.id.rip_brush_paint_lay);
        clearRipple = (MaterialRippleLayout) v.findViewById(R.id.rip_clear_paint);

        cancelButton = (TextView) v.findViewById(R.id.cancel_draw);
        cancelButton.setOnClickListener(this);

        applyButton = (TextView) v.findViewById(R.id.apply_draw);
        applyButton.setOnClickListener(this);

        brushButton = (ImageButton) v.findViewById(R.id.brush_paint);
        brushButton.setOnClickListener(this);

        clearButton = (ImageButton) v.findViewById(R.id.clear_paint);
        clearButton.setOnClickListener(this);

        clearZoomLayout = (LinearLayout) v.findViewById(R.id.lay_clear_zoom_paint);
        clearZoomLayout.setOnClickListener(this);

        clearDrawLayout = (LinearLayout) v.findViewById(R.id.lay_clear_draw_paint);
        clearDrawLayout.setOnClickListener(this);

        clearDialog = (LinearLayout) v.findViewById(R.id.clear_paint_dialog);
        brushDialog = (LinearLayout) v.findViewById(R.id.brush_paint_dialog);

        backgroundImage = (ImageView) v.findViewById(R.id.paint_backs_imgview);
        // Shows the source bitmap under the painting surface, so captureCanvas later records both
        // layers together.
        backgroundImage.setImageBitmap(originalBitmap);

        drawLayout = (RelativeLayout) v.findViewById(R.id.draw_alllayout);
        // Sizes the drawing area from the stored "width" and "Height" keys. The key spelling,
        // including the capital H, has to match whatever wrote them.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(preferences.getInt("width"), preferences.getInt("Height"));
        drawLayout.setLayoutParams(lp);

        sizeLayout = (RelativeLayout) v.findViewById(R.id.paint_backs_size_rel);
        sizeIndicator = (ImageView) v.findViewById(R.id.paint_backs_size_indicator);

        zoomView = (ZoomViewDraw) v.findViewById(R.id.layout_paint);
        zoomView.setZoomViewListener(this);

        bottomButtonLayout = (LinearLayout) v.findViewById(R.id.p_bottombtts);

        paintingView = (PaintingView) v.findViewById(R.id.drawing);
        // Registers the fragment for paint callbacks, chiefly onTouchBegin at the start of each
        // stroke.
        paintingView.setOnPaintTouchListener(this);

        eraserButton = (ImageButton) v.findViewById(R.id.eraser);
        eraserButton.setOnClickListener(this);
        // The eraser, random, rainbow and two size buttons get long-click listeners as well as
        // click listeners, and onLongClick shows a short hint toast for each.
        eraserButton.setOnLongClickListener(this);

        randomButton = (ImageButton) v.findViewById(R.id.random);
        randomButton.setOnClickListener(this);
        randomButton.setOnLongClickListener(this);

        rainbowButton = (ImageButton) v.findViewById(R.id.rainbow);
        rainbowButton.setOnClickListener(this);
        rainbowButton.setOnLongClickListener(this);

        alphaSeekBar = (SeekBar) v.findViewById(R.id.v_alpha_slider);

        // The opacity slider runs from 0 to 100 and starts at 100, which updateBrush turns into
        // alpha 255. Its change listener is attached further down, so this setProgress triggers no
        // redraw.
        alphaSeekBar.setMax(100);
        alphaSeekBar.setProgress(100);

        brushSizeSeekBar = (SeekBar) v.findViewById(R.id.brush_seek_size);

        // The track is tinted with MULTIPLY, which darkens its existing pixels. The thumb uses
        // SRC_IN, which fills its shape with the exact tint color.
        brushSizeSeekBar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(activity.getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.MULTIPLY));
        brushSizeSeekBar.getThumb().setColorFilter(activity.getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN);

        brushSizeText = (TextView) v.findViewById(R.id.p_brush_size_txt);
        brushSizeSeekBar.setMax(100);

        sizeLabel = activity.getResources().getString(R.string.size);
        emptyCanvasMessage = activity.getResources().getString(R.string.emptycanvas);
        emptyMessage = activity.getResources().getString(R.string.empty);

        // The label has the form size text, a "\f" separator, the number and a percent sign, which
        // the size listener and the plus and minus buttons rebuild the same way. The hard-coded 20
        // matches brushSize.
        brushSizeLabelText = sizeLabel + "\f" + "20" + "%";
        brushSizeText.setText(brushSizeLabelText);
        // This runs before the size listener is attached, so it does not reach updateBrush, whose
        // preview bitmap sizes are still zero here.
        brushSizeSeekBar.setProgress(brushSize);
        paintingView.setBrushSize(brushSize);

        brushSizeMin = (ImageButton) v.findViewById(R.id.remove_brush_size);
        brushSizeMin.setOnClickListener(this);
        brushSizeMin.setOnLongClickListener(this);

        brushSizeMax = (ImageButton) v.findViewById(R.id.add_brush_size);
        brushSizeMax.setOnClickListener(this);
        brushSizeMax.setOnLongClickListener(this);

        doneButton = (Button) v.findViewById(R.id.done);

        // Hides the done button and the brush panel directly. This skips the closing animation and
        // onTouchBegin, so no color is recorded in the recent slots.
        v.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doneButton.setVisibility(v.INVISIBLE);
                brushDialog.setVisibility(v.INVISIBLE);

            }
        });

        // Tapping a brush type stores it through setBrushType and redraws the preview, using
        // PaintingView's color when random mode is on and the picker color otherwise.
        // notifyDataSetChanged then rebinds every item so the selected background moves to the
        // tapped position.
        brushTypeList.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                setBrushType(position);
                int paintColor = paintingView.randomColorMode ? paintingView.getPaintColor() : getCurrentColor();
                updateBrush(paintColor);
                brushAdapter.notifyDataSetChanged();

            }
        }));

        brushSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                // Progress 0 is not a valid size. The label and PaintingView get 1, and
                // setProgress(1) re-enters this listener with progress 1, which takes the first
                // branch and updates brushSize and the preview. For example, dragging to 0 ends
                // with the label at 1% and brushSize at 1.
                if (progress != 0) {
                    brushSizeText.setText(sizeLabel + "\f" + String.valueOf(progress) + "%");
                    brushSize = progress;
                    if (paintingView.randomColorMode) {
                        updateBrush(paintingView.getPaintColor());
                    } else {
                        updateBrush(getCurrentColor());
                    }
                } else {
                    brushSizeText.setText(sizeLabel + "\f" + String.valueOf(1) + "%");
                    paintingView.setBrushSize(1);
                    brushSizeSeekBar.setProgress(1);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        // On press and release the thumb is recolored to the current color, with pure white
        // replaced by gray. In random mode the white test still uses the picker color, but the
        // fill uses PaintingView's color. Returning false lets the SeekBar handle the same event
        // and move; other actions return early and leave the thumb alone.
        alphaSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motion) {
                switch (motion.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        if (!paintingView.randomColorMode) {
                            if (getCurrentColor() == Color.parseColor("#ffffff"))
                                thumbDrawable.getPaint().setColor(Color.GRAY);
                            else
                                thumbDrawable.getPaint().setColor(getCurrentColor());
                        } else {
                            if (getCurrentColor() == Color.parseColor("#ffffff"))
                                thumbDrawable.getPaint().setColor(Color.GRAY);
                            else
                                thumbDrawable.getPaint().setColor(paintingView.getPaintColorOnly());
                        }
                        // setColor also sets alpha from the color, so this dimming to 200 has to
                        // come after it. On release the plain setColor call brings the thumb back
                        // to full opacity.
                        thumbDrawable.getPaint().setAlpha(200);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!paintingView.randomColorMode)
                            if (getCurrentColor() == Color.parseColor("#ffffff"))
                                thumbDrawable.getPaint().setColor(Color.GRAY);
                            else
                                thumbDrawable.getPaint().setColor(getCurrentColor());
                        else {
                            if (getCurrentColor() == Color.parseColor("#ffffff"))
                                thumbDrawable.getPaint().setColor(Color.GRAY);
                            else
                                thumbDrawable.getPaint().setColor(paintingView.getPaintColorOnly());
                        }
                        break;
                    default:
                        return false;
                }
                alphaSeekBar.setThumb(thumbDrawable);
                return false;
            }
        });

        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {

                // Random mode redraws with PaintingView's current color, and normal mode uses the
                // picker color.
                int alphaColor = paintingView.randomColorMode?paintingView.getPaintColorOnly():getCurrentColor();

                // Any opacity change ends eraser mode. The eraser button background is reset,
                // erasing is switched off, and setBrushType reapplies the mask and dash of the
                // current type.
                if (paintingView.erasing) {

                    eraserButton.setBackgroundResource(R.drawable.eraser_backgrond);
                    paintingView.setErase(false);

                    setBrushType(brushType);

                }

                // updateBrush reads the slider progress itself, so the new value is not passed in.
                // For example, progress 40 gives round(0.4 × 255) = 102.
                updateBrush(alphaColor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }

        });

        //color picker

        colorPicker =  (ColorPickerView) v.findViewById(R.id.color_picker_viewSatBri);

        hueView = v.findViewById(R.id.color_picker_viewHue);
        hueCursor = (ImageView) v.findViewById(R.id.color_picker_cursor_1);
        hueCursorPreview = (ImageView) v.findViewById(R.id.color_picker_cursor_2);
        satBriCursor = (ImageView) v.findViewById(R.id.color_picker_target_1);
        satBriCursorPreview = (ImageView) v.findViewById(R.id.color_picker_target_2);
        pickerContainer = (ViewGroup) v.findViewById(R.id.color_picker_viewContainer);

        // The saturation/brightness square is drawn for the current hue, which is 0 on first
        // creation.
        colorPicker.setHue(getHue());

        hueView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down, move and up all set the hue. Returning true for them keeps the whole
                // gesture on this view, while cancel and other actions return false.
                if(event.getAction() == MotionEvent.ACTION_MOVE ||
                        event.getAction() == MotionEvent.ACTION_DOWN
                        || event.getAction() == MotionEvent.ACTION_UP) {
                    float y = event.getY();
                    if (y < 0.f) y = 0.f;
                    if (y > hueView.getMeasuredHeight()) {
                        y = hueView.getMeasuredHeight() - 0.001f; // to avoid jumping the cursor from bottom to top.
                    }
                    // Hue falls from 360 at the top to 0 at the bottom. On a 300 px strip, y 0
                    // gives 360, which is folded to 0; y 75 gives 270 and y 150 gives 180. A touch
                    // below the strip is pulled to 299.999, giving about 0.001 rather than
                    // wrapping to 360.
                    float hue = 360f - 360f / hueView.getMeasuredHeight() * y;
                    if (hue == 360f) hue = 0;
                    setHue(hue);
                    // update view
                    colorPicker.setHue(getHue());
                    updateHueCursor();

                    if (paintingView.erasing) {
                        eraserButton.setBackgroundResource(R.drawable.eraser_backgrond);
                        paintingView.setErase(false);

                        setBrushType(brushType);
                    }

                    // updateHueCursor above has already called resetToolModes, so random and
                    // rainbow modes are off by the time the thumb is recolored and updateBrush
                    // draws the plain picker color.
                    if(getCurrentColor()==Color.parseColor("#ffffff"))
                        thumbDrawable.getPaint().setColor(Color.GRAY);
                    else
                        thumbDrawable.getPaint().setColor(getCurrentColor());

                    // Passing the picker color clears any radial rainbow shader from the thumb,
                    // unless the color equals the rainbow marker exactly.
                    applyShader(getCurrentColor(), thumbDrawable.getPaint());
                    alphaSeekBar.setThumb(thumbDrawable);
                    updateBrush(getCurrentColor());

                    return true;
                }
                return false;
            }
        });

        colorPicker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_MOVE ||
                        event.getAction() == MotionEvent.ACTION_DOWN
                        || event.getAction() == MotionEvent.ACTION_UP) {

                    float x = event.getX();
                    float y = event.getY();
                    // Clamping keeps both values inside 0..1 even when the finger leaves the
                    // square.
                    if (x < 0.f) x = 0.f;
                    if (x > colorPicker.getMeasuredWidth()) x = colorPicker.getMeasuredWidth();
                    if (y < 0.f) y = 0.f;
                    if (y > colorPicker.getMeasuredHeight()) y = colorPicker.getMeasuredHeight();

                    // Saturation grows left to right, and brightness falls top to bottom. On a 200
                    // × 200 square, a touch at (50, 50) gives saturation 0.25 and brightness 0.75.
                    setSaturation(1.f / colorPicker.getMeasuredWidth() * x);
                    setBrightness(1.f - 1.f / colorPicker.getMeasuredHeight() * y);

                    // update view
                    updateSatBriCursor();

                    // As with the hue strip, changing the color ends eraser mode, and
                    // updateSatBriCursor has already ended random and rainbow modes.
                    if (paintingView.erasing) {
                        eraserButton.setBackgroundResource(R.drawable.eraser_backgrond);
                        paintingView.setErase(false);

                        setBrushType(brushType);
                    }


                    if(getCurrentColor()==Color.parseColor("#ffffff"))
                        thumbDrawable.getPaint().setColor(Color.GRAY);
                    else
                        thumbDrawable.getPaint().setColor(getCurrentColor());

                    applyShader(getCurrentColor(), thumbDrawable.getPaint());
                    alphaSeekBar.setThumb(thumbDrawable);
                    updateBrush(getCurrentColor());

                    return true;
                }
                return false;
            }
        });

        // Cursor placement needs measured sizes, which are still zero during onCreateView. This
        // listener runs once after the first layout pass and then removes itself, so later layouts
        // do not move the cursors again.
        colorPicker.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateHueCursor();
                updateSatBriCursor();
                colorPicker.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // last color view

        lastColorView1 = (LastColorsView_1) v.findViewById(R.id.lastcolor_1);
        // All six slot views share onClick, which recalls the color stored in the clicked slot.
        lastColorView1.setOnClickListener(this);

        lastColorView2 = (LastColorsView_2) v.findViewById(R.id.lastcolor_2);
        lastColorView2.setOnClickListener(this);

        lastColorView3 = (LastColorsView_3) v.findViewById(R.id.lastcolor_3);
        lastColorView3.setOnClickListener(this);

        lastColorView4 = (LastColorsView_4) v.findViewById(R.id.lastcolor_4);
        lastColorView4.setOnClickListener(this);

        lastColorView5 = (LastColorsView_5) v.findViewById(R.id.lastcolor_5);
        lastColorView5.setOnClickListener(this);

        lastColorView6 = (LastColorsView_6) v.findViewById(R.id.lastcolor_6);
        lastColorView6.setOnClickListener(this);

        // Every slot starts empty. As an int, -1 equals Color.WHITE, and saveHistory never records
        // white, so this marker cannot collide with a stored color.
        lastColorId1 = -1;
        lastColorId2 = -1;
        lastColorId3 = -1;
        lastColorId4 = -1;
        lastColorId5 = -1;
        lastColorId6 = -1;

        // Empty slots start with zero opacity.
        lastOpacity1 = 0;
        lastOpacity2 = 0;
        lastOpacity3 = 0;
        lastOpacity4 = 0;
        lastOpacity5 = 0;
        lastOpacity6 = 0;

        // Selects brush type 0 on PaintingView and copies its mask and dash. The brush button icon
        // is then drawn in the starting color (opaque black) at alpha 255.
        setBrushType(0);
        applyBrushStyle(getCurrentColor(), paintAlpha, brushType, dashEffect, paintingView.brushType, paintingView.lineMode);

            /* back press listeners */

        v.setFocusableInTouchMode(true);
        // The key listener only gets events while this view has focus. Making it focusable in
        // touch mode and requesting focus lets the Back key reach it.
        v.requestFocus();
        v.setOnKeyListener(new View.OnKeyListener() {
            @SuppressLint("WrongConstant")
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back acts on key release. With a panel open, it closes the panel through
                // onTouchBegin, which also records the color; otherwise it returns to a new
                // EditorFragment holding originalBitmap, leaving the strokes out. Both paths
                // consume the key.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    boolean brushboxVisibile = brushDialog.getVisibility() == View.VISIBLE;
                    boolean clearboxVisibile = clearDialog.getVisibility() == View.VISIBLE;

                    if (brushboxVisibile|clearboxVisibile){
                        onTouchBegin();
                        return true;
                    }
                    else {
                        EditorFragment editorFragment = new EditorFragment();
                        editorFragment.bitmap = originalBitmap;
                        showFragment(editorFragment);
                        return true;
                    }
                }

                return false;
            }
        });

        return v;
    }

    /**
     * Animations for showing the brush dialog
     *
     * @param mode mode 1 shows, mode 2 hides
     * @param x    the x position of the animation
     * @param y    the y position of the animation
     * @return AnimationSet
     */
    private AnimationSet createBrushAnimation(int mode, float x, float y) {
        // Mode 1 builds a 350 ms grow-and-fade-in and mode 2 builds a 300 ms shrink-and-fade-out.
        // Any other mode leaves brushAnimation as it was and returns that earlier set, which is
        // null before the first call.
        if (mode == 1) {
            brushAnimation = new AnimationSet(true);
            // The pivot is absolute: x plus half the brush button width (integer division), and y.
            // With a 48 px button and x 100, the panel grows from x 124. fillAfter keeps the end
            // state after the animation finishes.
            ScaleAnimation mScale = new ScaleAnimation(0, 1, 0, 1, Animation.ABSOLUTE, brushButton.getWidth() / 2 + x, Animation.ABSOLUTE, y);
            mScale.setDuration(350);
            mScale.setFillAfter(true);
            AlphaAnimation mAlpha = new AlphaAnimation(0, 1);
            mAlpha.setDuration(350);
            mAlpha.setFillAfter(true);
            brushAnimation.addAnimation(mScale);
            brushAnimation.addAnimation(mAlpha);
        }
        if (mode == 2) {
            brushAnimation = new AnimationSet(true);
            ScaleAnimation mScale = new ScaleAnimation(1, 0, 1, 0, Animation.ABSOLUTE, brushButton.getWidth() / 2 + x, Animation.ABSOLUTE, y);
            mScale.setDuration(300);
            mScale.setFillAfter(true);
            AlphaAnimation mAlpha = new AlphaAnimation(1, 0);
            mAlpha.setDuration(300);
            mAlpha.setFillAfter(true);
            brushAnimation.addAnimation(mScale);
            brushAnimation.addAnimation(mAlpha);
        }
        return brushAnimation;
    }

    private float getHue() {
        return hsvColor[0];
    }

    /**
     * Changing the hue changes the colors of the saturation/brightness square, so it is
     * invalidated here. The saturation and brightness setters skip this, and callers move the
     * cursor instead.
     */
    private void setHue(float hue) {
        hsvColor[0] = hue;
        colorPicker.invalidate();
    }

    private float getSaturation() {
        return hsvColor[1];
    }

    private void setSaturation(float saturation) {
        hsvColor[1] = saturation;
    }

    private float getBrightness() {
        return hsvColor[2];
    }

    private void setBrightness(float brightness) {
        hsvColor[2] = brightness;
    }

    /**
     * Updates the history which last used colors, the last history is the newest
     */
    private void saveHistory() {
        // Pushes the current state of slots 1 to 5 onto the history stacks first. If the color is
        // new, the stacks are then popped to shift every slot down by one.
        currentColor = getCurrentColor();
        historyColorId1.add(lastColorId1);
        historyColorId2.add(lastColorId2);
        historyColorId3.add(lastColorId3);
        historyColorId4.add(lastColorId4);
        historyColorId5.add(lastColorId5);

        historySaturation1.add(lastSaturation1);
        historySaturation2.add(lastSaturation2);
        historySaturation3.add(lastSaturation3);
        historySaturation4.add(lastSaturation4);
        historySaturation5.add(lastSaturation5);

        historyBrightness1.add(lastBrightness1);
        historyBrightness2.add(lastBrightness2);
        historyBrightness3.add(lastBrightness3);
        historyBrightness4.add(lastBrightness4);
        historyBrightness5.add(lastBrightness5);

        historyHue1.add(lastHue1);
        historyHue2.add(lastHue2);
        historyHue3.add(lastHue3);
        historyHue4.add(lastHue4);
        historyHue5.add(lastHue5);

        historyOpacity1.add(lastOpacity1);
        historyOpacity2.add(lastOpacity2);
        historyOpacity3.add(lastOpacity3);
        historyOpacity4.add(lastOpacity4);
        historyOpacity5.add(lastOpacity5);

        // White is never recorded. This also keeps the empty-slot marker -1, which equals
        // Color.WHITE, from matching a real color in the checks below.
        if (currentColor != Color.WHITE) {
            // A color already in a slot only refreshes that slot's opacity. Slots are checked from
            // newest to oldest, and the first match wins.
            if (lastColorId1 == currentColor) {
                lastOpacity1 = paintAlpha;
            } else if (lastColorId2 == currentColor) {
                lastOpacity2 = paintAlpha;
            } else if (lastColorId3 == currentColor) {
                lastOpacity3 = paintAlpha;
            } else if (lastColorId4 == currentColor) {
                lastOpacity4 = paintAlpha;
            } else if (lastColorId5 == currentColor) {
                lastOpacity5 = paintAlpha;
            } else if (lastColorId6 == currentColor) {
                lastOpacity6 = paintAlpha;
            } else {

                // A new color goes into slot 1, and each later slot takes the value its
                // predecessor had before this call, popped from the stack pushed moments ago. For
                // example, slots A B C D E F become G A B C D E when G is recorded, and F is
                // dropped.
                lastColorId1 = currentColor;

                lastOpacity1 = paintAlpha;
                lastSaturation1 = getSaturation();
                lastBrightness1 = getBrightness();
                lastHue1 = getHue();

                // Each pop cancels the push made at the top of this call, so on a shift the stacks
                // keep their size. When a color matches a slot or is white, every stack grows by
                // one entry per call.
                lastColorId2 = historyColorId1.remove(historyColorId1.size() - 1);
                lastOpacity2 = historyOpacity1.remove(historyOpacity1.size() - 1);
                lastSaturation2 = historySaturation1.remove(historySaturation1.size() - 1);
                lastBrightness2 = historyBrightness1.remove(historyBrightness1.size() - 1);
                lastHue2 = historyHue1.remove(historyHue1.size() - 1);

                lastColorId3 = historyColorId2.remove(historyColorId2.size() - 1);
                lastOpacity3 = historyOpacity2.remove(historyOpacity2.size() - 1);
                lastSaturation3 = historySaturation2.remove(historySaturation2.size() - 1);
                lastBrightness3 = historyBrightness2.remove(historyBrightness2.size() - 1);
                lastHue3 = historyHue2.remove(historyHue2.size() - 1);

                lastColorId4 = historyColorId3.remove(historyColorId3.size() - 1);
                lastOpacity4 = historyOpacity3.remove(historyOpacity3.size() - 1);
                lastSaturation4 = historySaturation3.remove(historySaturation3.size() - 1);
                lastBrightness4 = historyBrightness3.remove(historyBrightness3.size() - 1);
                lastHue4 = historyHue3.remove(historyHue3.size() - 1);

                lastColorId5 = historyColorId4.remove(historyColorId4.size() - 1);
                lastOpacity5 = historyOpacity4.remove(historyOpacity4.size() - 1);
                lastSaturation5 = historySaturation4.remove(historySaturation4.size() - 1);
                lastBrightness5 = historyBrightness4.remove(historyBrightness4.size() - 1);
                lastHue5 = historyHue4.remove(historyHue4.size() - 1);

                lastColorId6 = historyColorId5.remove(historyColorId5.size() - 1);
                lastOpacity6 = historyOpacity5.remove(historyOpacity5.size() - 1);
                lastSaturation6 = historySaturation5.remove(historySaturation5.size() - 1);
                lastBrightness6 = historyBrightness5.remove(historyBrightness5.size() - 1);
                lastHue6 = historyHue5.remove(historyHue5.size() - 1);

            }
        }

        // All six views are refreshed on every call, even when nothing changed.
        lastColorView1.updateColor(lastColorId1, lastOpacity1, lastSaturation1, lastBrightness1, lastHue1);
        lastColorView2.updateColor(lastColorId2, lastOpacity2, lastSaturation2, lastBrightness2, lastHue2);
        lastColorView3.updateColor(lastColorId3, lastOpacity3, lastSaturation3, lastBrightness3, lastHue3);
        lastColorView4.updateColor(lastColorId4, lastOpacity4, lastSaturation4, lastBrightness4, lastHue4);
        lastColorView5.updateColor(lastColorId5, lastOpacity5, lastSaturation5, lastBrightness5, lastHue5);
        lastColorView6.updateColor(lastColorId6, lastOpacity6, lastSaturation6, lastBrightness6, lastHue6);
    }

    /**
     * Renders the brush button icon with a new EraserPreviewRenderer each time. maskId indexes the
     * factory's mask filters, so it has to lie within that array.
     */
    private void applyBrushStyle(int paintColor, int alpha, int maskId, DashPathEffect effect, int brushType, boolean lineMode) {
        brushIconRenderer = new EraserPreviewRenderer();
        MaskFilter mask = maskFactory.getMaskFilters()[maskId];
        // Any non-null effect is drawn as this fixed dash of 4 on and 10 off, not as the effect
        // passed in.
        DashPathEffect selectedEffect = new DashPathEffect(new float[]{4, 10}, 1);
        brushIconRenderer.setColor(paintColor);
        brushIconRenderer.setAlpha(alpha);
        brushIconRenderer.setMaskFilter(mask);
        if (effect != null) {
            brushIconRenderer.setPathEffect(selectedEffect);
        } else {
            brushIconRenderer.setPathEffect(null);
        }

        // In line mode the renderer skips the shape, and shapeType tells it which shape
        // PaintingView is drawing.
        brushIconRenderer.setSkipShape(lineMode);
        brushIconRenderer.shapeType = brushType;

        // Rainbow mode puts a mirrored seven-color gradient from (15, 40) to (55, 30) on the icon.
        // Any other mode clears the shader.
        if (paintingView.rainbowMode)
            brushIconRenderer.setShader(new LinearGradient(15, 40, 55, 30, new int[]{Color.parseColor("#FF0000"),
                    Color.parseColor("#FF7F00"), Color.parseColor("#FFFF00"), Color.parseColor("#00FF00"),
                    Color.parseColor("#0000FF"), Color.parseColor("#4B0082"), Color.parseColor("#9400D3")}, new float[]{
                    0.f, 1.f / 6, 2f / 6, 3f / 6, 4f / 6, 5f / 6, 6f / 6}, Shader.TileMode.MIRROR));

        else
            brushIconRenderer.setShader(null);

        // While erasing, the renderer shows its icon and the button gets the padding_icon padding.
        // Otherwise it gets padding_icon_med.
        if (paintingView.erasing) {
            brushIconRenderer.setUseIcon(true);
            int padding = (int) activity.getResources().getDimension(R.dimen.padding_icon);
            brushButton.setPadding(padding, padding, padding, padding);
        } else {
            brushIconRenderer.setUseIcon(false);
            int padding = (int) activity.getResources().getDimension(R.dimen.padding_icon_med);
            brushButton.setPadding(padding, padding, padding, padding);
        }

        brushButton.setImageDrawable(new BitmapDrawable(activity.getResources(), brushIconRenderer.render(activity)));
    }

    // slider color
    private void updateSlider(int paintColor) {
        // Builds the opacity slider track as a bitmap: a 7 px round-capped line across the slider,
        // shaded toward the brush color.
        Paint sliderPaint = new Paint();

        sliderPaint.setAntiAlias(true);
        sliderPaint.setColor(paintColor);
        sliderPaint.setStyle(Paint.Style.STROKE);
        sliderPaint.setStrokeJoin(Paint.Join.ROUND);
        sliderPaint.setStrokeCap(Paint.Cap.ROUND);
        sliderPaint.setAlpha(255);
        sliderPaint.setStrokeWidth(7);

        // A non-white color fades from opaque white to the color over sliderWidth + 50 px. White
        // fades instead from transparent to white over sliderWidth - 100 px, so white still shows
        // a visible ramp.
        if (paintColor != Color.WHITE) {

            sliderPaint.setShader(new LinearGradient(0, 0, sliderWidth + 50, 0, 0xFFFFFFFF,
                    paintColor, Shader.TileMode.CLAMP));
        } else {

            sliderPaint.setShader(new LinearGradient(0, 0, sliderWidth - 100, 0, 0x00000000,
                    0xFFFFFFFF, Shader.TileMode.CLAMP));
        }

        // Rainbow mode replaces either gradient with a mirrored seven-color ramp whose first four
        // stops are partly transparent.
        if(paintingView.rainbowMode)
            sliderPaint.setShader(new LinearGradient(0, 0, sliderWidth + 50, 0, new int[]{Color.parseColor("#00FF0000"),
                    Color.parseColor("#1AFF7F00"), Color.parseColor("#40FFFF00"), Color.parseColor("#6600FF00"),
                    Color.parseColor("#0000FF"), Color.parseColor("#4B0082"), Color.parseColor("#9400D3")}, new float[]{
                    0.f, 1.f / 6, 2f / 6, 3f / 6, 4f / 6, 5f / 6, 6f / 6}, Shader.TileMode.MIRROR));


        // The gray substitution checks the picker color, while the thumb itself is filled with
        // paintColor. In random mode these two colors can differ.
        int brushColor = getCurrentColor();

        if (brushColor == Color.parseColor("#ffffff"))
            thumbDrawable.getPaint().setColor(Color.GRAY);
        else
            thumbDrawable.getPaint().setColor(paintColor);

        alphaSeekBar.setThumb(thumbDrawable);

        Path sliderPath = new Path();
        // Needs sliderWidth and sliderHeight from the brush-button click to be nonzero. The line
        // runs at half height from x 5 to sliderWidth - 4.
        Bitmap sliderLine = Bitmap.createBitmap(sliderWidth, sliderHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(sliderLine);

        sliderPath.moveTo(5, sliderHeight / 2);
        sliderPath.lineTo(sliderWidth - 4, sliderHeight / 2);

        canvas.drawPath(sliderPath, sliderPaint);
        alphaSeekBar.setProgressDrawable(new BitmapDrawable(activity.getResources(), sliderLine));
    }

    /**
     * Updates the brush and slider colors
     *
     * @param paintColor the new brush color
     */
    private void updateBrush(int paintColor) {
        // Slider percent to alpha: progress 50 gives round(127.5) = 128, and progress 100 gives
        // 255.
        paintAlpha = Math.round((float) alphaSeekBar.getProgress() / 100 * 255);

        Paint brushPaint = new Paint();

        brushPaint.setAntiAlias(true);
        brushPaint.setColor(paintColor);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setAlpha(paintAlpha);
        // Integer division: brushSize 20 gives a 6 px preview stroke, and sizes 1 and 2 give 0,
        // which Paint treats as a hairline.
        brushPaint.setStrokeWidth(brushSize / 3);

        brushShapes = new ShapePainter();

        Path brushPath = new Path();
        // The size preview is drawn into a canvasWidth × canvasHeight bitmap, which needs the
        // sizes captured on the brush-button click.
        Bitmap brushBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        Canvas brushCanvas = new Canvas(brushBitmap);

        // For the eraser, a rainbow gradient fills the preview first, and the stroke is drawn with
        // CLEAR. The stroke's shape therefore appears as a transparent cut through the gradient.
        if (paintingView.erasing) {
            brushPaint.setMaskFilter(null);
            brushPaint.setPathEffect(null);
            brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor("#FF0000"),
                    Color.parseColor("#FF7F00"), Color.parseColor("#FFFF00"), Color.parseColor("#00FF00"),
                    Color.parseColor("#0000FF"), Color.parseColor("#4B0082"), Color.parseColor("#9400D3")});

            gradientDrawable.setCornerRadius(5);
            gradientDrawable.setBounds(0, 0, canvasWidth, canvasHeight);
            gradientDrawable.draw(brushCanvas);
        } else {
            // The mask and dash come from setBrushType's copy of PaintingView's values.
            brushPaint.setMaskFilter(maskFilter);
            brushPaint.setPathEffect(dashEffect);
            brushPaint.setXfermode(null);
        }

        if (paintingView.rainbowMode)
            brushPaint.setShader(new LinearGradient(30, canvasHeight / 2, canvasWidth - 30, canvasHeight / 2, new int[]{Color.parseColor("#FF0000"),
                    Color.parseColor("#FF7F00"), Color.parseColor("#FFFF00"), Color.parseColor("#00FF00"),
                    Color.parseColor("#0000FF"), Color.parseColor("#4B0082"), Color.parseColor("#9400D3")}, new float[]{
                    0.f, 1.f / 6f, 2f / 6f, 3f / 6f, 4f / 6f, 5f / 6f, 6f / 6f}, Shader.TileMode.MIRROR));

        else
            brushPaint.setShader(null);

        float x, y;
        float x1, y1, x2, y2;

        // Every preview path starts at x 30 on the vertical center. Cases 4 and 6 reset the path
        // and start elsewhere.
        brushPath.moveTo(30, canvasHeight / 2);

        // In line mode no shape is added, and the path is only the straight line added after the
        // switch.
        if (!paintingView.lineMode) {
            switch (paintingView.brushType) {
                // The wave's control points scale with the preview. With a 250 × 100 area, it runs
                // from (30, 50) through controls (50, 95) and (150, 5) to (220, 50). Integer
                // division applies, since the sizes are ints.
                case 0:
//                    Wave
                    x1 = (canvasWidth - 50) / 4;
                    y1 = canvasHeight - 5;
                    x2 = (canvasWidth - 50) / 4 * 3;
                    y2 = (canvasHeight + 5) - canvasHeight;

                    x = canvasWidth - 30;
                    y = canvasHeight / 2;

                    brushPath.cubicTo(x1, y1, x2, y2, x, y);
                    break;
                case 1:
//                    Circle
                    brushShapes.addCircleBetween(brushPath, canvasWidth / 2, canvasHeight / 2, canvasWidth / 2, 3);
                    break;
                case 2:
//                    Oval
                    brushShapes.addOval(brushPath, 25, 22, canvasWidth - 25, canvasHeight - 22);
                    break;
                case 3:
//                    Square
                    brushShapes.addRect(brushPath, 25, 22, canvasWidth - 25, canvasHeight - 22);
                    break;
                case 4:
                    x = canvasWidth / 2;
                    y = canvasHeight / 2;

                    // This shape caps the stroke at 10 px. Its half-extents use integer division,
                    // so brushSize 20 gives (20 + 44) / 2 = 32 and (20 + 70) / 2 = 45 around the
                    // center.
                    brushPaint.setStrokeWidth(brushSize > 10 ? 10 : brushSize);
                    brushPath.reset();
                    brushPath.moveTo(x, y);
                    brushPath.cubicTo(x, y - (brushSize + 44) / 2,
                            x - (brushSize + 70) / 2, y - (brushSize + 44) / 2,
                            x - (brushSize + 64) / 2, y);
                    brushPath.cubicTo(x - (brushSize + 64) / 2, y, x - (brushSize + 64) / 2,
                            y + (brushSize + 44) / 2,
                            x, y + (brushSize + 70) / 2);
                    brushPath.cubicTo(x, y + (brushSize + 70) / 2, x + (brushSize + 64) / 2,
                            y + (brushSize + 44) / 2,
                            x + (brushSize + 64) / 2, y);
                    brushPath.cubicTo(x + (brushSize + 70) / 2,
                            y - (brushSize + 44) / 2,
                            x, y - (brushSize + 44) / 2,
                            x, y);
                    break;
                case 5:
//                    Crosshair
                    brushPaint.setStrokeWidth(brushSize / 5);
                    // The crosshair's stroke and arm size both follow brushSize / 5, for example 4
                    // at size 20.
                    brushShapes.addCrosshair(brushSize / 5, brushPath, canvasWidth / 2, canvasHeight / 2);
                    break;
                case 6:
                    // This shape caps the stroke at 20 px and starts above the center. With
                    // brushSize 20 the top point is (20 + 45) / 2 = 32 px up, and the sides are
                    // (20 + 15) / 2 = 17 px out.
                    brushPaint.setStrokeWidth(brushSize > 20 ? 20 : brushSize);
                    x = canvasWidth / 2;
                    y = canvasHeight / 2;
                    brushPath.reset();
                    brushPath.moveTo(x, y - (brushSize + 45) / 2);
                    brushPath.cubicTo(x, y - (brushSize + 45) / 2,
                            x - (brushSize + 15) / 2, y - (brushSize + 15) / 2,
                            x - (brushSize + 15) / 2, y);
                    brushPath.cubicTo(x - (brushSize + 15) / 2, y,
                            x - (brushSize + 15) / 2, y + (brushSize + 15) / 2,
                            x, y + (brushSize + 15) / 2);
                    brushPath.cubicTo(x, y + (brushSize + 15) / 2,
                            x + (brushSize + 15) / 2, y + (brushSize + 15) / 2,
                            x + (brushSize + 15) / 2, y);
                    brushPath.cubicTo(x + (brushSize + 15) / 2,
                            y,
                            x + (brushSize + 15) / 2, y - (brushSize + 15) / 2,
                            x, y - (brushSize + 45) / 2);
                    break;
                case 7:
//                    Face
                    brushPaint.setStrokeWidth(brushSize > 15 ? 15 : brushSize);
                    // The face caps the stroke at 15 px and is scaled by brushSize / 4, for
                    // example 5 at size 20.
                    brushShapes.addFace(brushSize / 4, brushPath, canvasWidth / 2, canvasHeight / 2);
                    break;
            }
        }

        // Ends every path with a line to (canvasWidth - 30, center). In line mode that gives a
        // straight stroke from x 30 to x canvasWidth - 30.
        brushPath.lineTo(canvasWidth - 30, canvasHeight / 2);

        brushCanvas.drawPath(brushPath, brushPaint);
        sizeIndicator.setImageBitmap(brushBitmap);
        updateSlider(paintColor);
        // The preview values are pushed into PaintingView only after the preview is drawn, and the
        // button icon is refreshed last with the same color and alpha.
        paintingView.setBrushSize(brushSize);
        paintingView.setColor(paintColor);
        paintingView.setPaintAlpha(paintAlpha);
        applyBrushStyle(paintColor, paintAlpha, brushType, dashEffect,
                paintingView.brushType, paintingView.lineMode);
    }

    // shader draw
    private void applyShader(int color, Paint thumbPaint) {
        // Only the rainbow marker color gets a radial seven-color shader centered on the thumb,
        // with radius equal to its intrinsic height minus 10. Every other color clears the shader,
        // and the color is remembered in shaderColor either way.
        shaderColor = color;
        Shader thumbShader = null;
        if (color == Color.parseColor("#62060f"))

            thumbShader = new RadialGradient(thumbDrawable.getIntrinsicWidth() / 2,
                    thumbDrawable.getIntrinsicHeight() / 2,
                    thumbDrawable.getIntrinsicHeight() - 10,
                    new int[]{Color.parseColor("#FF0000"),
                            Color.parseColor("#FF7F00"),
                            Color.parseColor("#FFFF00"),
                            Color.parseColor("#00FF00"),
                            Color.parseColor("#0000FF"),
                            Color.parseColor("#4B0082"),
                            Color.parseColor("#9400D3")},
                    new float[]{0.f, 1.f / 6, 2f / 6, 3f / 6, 4f / 6, 5f / 6, 6f / 6},
                    Shader.TileMode.MIRROR);

        thumbPaint.setShader(thumbShader);
    }

    private void tintDialogTitle(AlertDialog dialog) {

        // The title view is looked up by its resource name at runtime and set to black. The title
        // divider only exists on some dialog themes, so it is colored only when found.
        TextView titleView = (TextView) dialog.findViewById(dialog.getContext()
                .getResources().getIdentifier("android:id/alertTitle", null, null));
        titleView.setTextColor(Color.BLACK);
        int dividerId = activity.getResources().getIdentifier("titleDivider", "id", "android");
        View divider = dialog.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(activity, R.color.colorPrimaryDark));
        }
    }

    /**
     * Updates the position of the hue cursor according to hue value
     */
    public void updateHueCursor() {
        // Maps hue back to a y position, the inverse of the hue touch handler. On a 300 px strip,
        // hue 180 gives y 150 and hue 270 gives y 75. Hue 0 would give y 300, so it is placed at
        // the top instead.
        float y = hueView.getMeasuredHeight() - getHue() * hueView.getMeasuredHeight() / 360;
        if (y == hueView.getMeasuredHeight()) {
            y = 0;
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) hueCursor.getLayoutParams();
        // The margins center the cursor on the strip's left edge at height y, corrected for the
        // container's top padding. The preview cursor gets the same params so both overlap.
        lp.leftMargin = (int) (hueView.getLeft() - Math.floor(hueCursor.getMeasuredWidth() / 2));
        lp.topMargin = (int) (hueView.getTop() + y - Math.floor(hueCursor.getMeasuredHeight() / 2) - pickerContainer.getPaddingTop());
        lp.bottomMargin = -5;
        hueCursor.setLayoutParams(lp);
        hueCursorPreview.setLayoutParams(lp);

        // the cursor using the hue color, with maximum saturation and brightness
        hueCursorPreview.setColorFilter(Color.HSVToColor(new float[]{getHue(), 1, 1}));
        // the other cursor using the current selected color
        // (always the actual saturation and brightness)
        satBriCursorPreview.setColorFilter(getCurrentColor());

        // Moving the cursor ends random and rainbow modes. The layout listener in onCreateView
        // runs this method as well.
        resetToolModes();
    }

    /**
     * Updates the position of the saturation and brightness cursor according to the selected values
     */
    public void updateSatBriCursor() {
        float x, y;
        // Saturation 0.25 and brightness 0.75 on a 200 × 200 square give a cursor center at (50,
        // 50), matching the touch handler's mapping.
        x = getSaturation() * colorPicker.getMeasuredWidth();
        y = (1 - getBrightness()) * colorPicker.getMeasuredHeight();

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) satBriCursor.getLayoutParams();
        lp.leftMargin = (int) (colorPicker.getLeft() + x - Math.floor(satBriCursor.getMeasuredWidth() / 2) - pickerContainer.getPaddingLeft());
        lp.topMargin = (int) (colorPicker.getTop() + y - Math.floor(satBriCursor.getMeasuredHeight() / 2) - pickerContainer.getPaddingTop());
        satBriCursor.setLayoutParams(lp);
        satBriCursorPreview.setLayoutParams(lp);
        satBriCursorPreview.setColorFilter(getCurrentColor());

        resetToolModes();
    }

    // select color
    public int getCurrentColor() {
        // HSVToColor always produces an opaque color. Opacity is kept separately in the slider and
        // paintAlpha.
        return Color.HSVToColor(hsvColor);
    }

    @Override
    public void clearPath() {
        // Clears the painting view's current path and requests a redraw.
        paintingView.path.reset();
        paintingView.invalidate();
    }

    /**
     * Resets to default all of the special draw modes
     */
    private void resetToolModes() {

        // Only modes that are actually on are switched off, so the button backgrounds are reset
        // only when needed.
        if (paintingView.randomColorMode) {
            paintingView.setRandomColors(false);
            randomButton.setBackgroundResource(R.drawable.dialog_bttn_backgrond);
        }
        if (paintingView.rainbowMode) {
            paintingView.setRainbow(false);
            rainbowButton.setBackgroundResource(R.drawable.dialog_bttn_backgrond);
        }
    }

    @Override
    public void onTouchBegin() {
        //check if dialogs are visibile and close them when user touches canvas
        if (clearDialog.getVisibility() == View.VISIBLE) {

            // Touching the canvas closes whichever panel is open, with the shrinking animation
            // pivoted at its toolbar button, and resets that button's background.
            clearDialog.startAnimation(createBrushAnimation(2, clearRipple.getX(), bottomButtonLayout.getY()));
            clearDialog.setVisibility(View.INVISIBLE);
            clearButton.setBackgroundResource(R.drawable.buttons_backgrond);

        }
        if (brushDialog.getVisibility() == View.VISIBLE) {

            brushDialog.startAnimation(createBrushAnimation(2, brushRipple.getX(), bottomButtonLayout.getY()));
            brushDialog.setVisibility(View.INVISIBLE);
            brushButton.setBackgroundResource(R.drawable.buttons_backgrond);

        }

        //update last color history
        saveHistory();

        // In random mode the brush button is redrawn with PaintingView's current color, so the
        // icon follows the color it picked.
        if (paintingView.randomColorMode) {
            applyBrushStyle(paintingView.getPaintColor(), paintAlpha, brushType,
                    dashEffect, paintingView.brushType, paintingView.lineMode);

        }

        //update the drawing flag
        //to prevent touch listener from drawing when some other button is clicked
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // drawingEnabled is turned back on 100 ms later, not at once, so a touch that
                // closed a panel does not also start a stroke. A call to onDestroyView before then
                // drops this.
                if (!paintingView.drawingEnabled)
                    paintingView.drawingEnabled = true;
            }
        }, 100);
    }

    /**
     * Creates and saves a combined bitmap of paintingView and backgroundImage
     */
    public void captureCanvas() {
        // The layout's drawing cache holds the background and the painting together. It is scaled
        // to originalBitmap's exact size with filtering, so originalBitmap must not be null here.
        masterpieceLayout.setDrawingCacheEnabled(true);
        masterpieceLayout.buildDrawingCache();

        appliedBitmap = Bitmap.createScaledBitmap(
                masterpieceLayout.getDrawingCache(),
                originalBitmap.getWidth(),
                originalBitmap.getHeight(),
                true);

        // The result of createBitmap is kept in appliedBitmap before the drawing cache is
        // destroyed.
        appliedBitmap = Bitmap.createBitmap(appliedBitmap);
        masterpieceLayout.destroyDrawingCache();
    }

    /**
     * Shows another fragment in the content container.
     *
     * @param fragment the fragment to show
     */
    @SuppressLint("ResourceType")
    public void showFragment(android.support.v4.app.Fragment fragment) {
        // Replaces the whole activity content with the given fragment, using a fade in both
        // directions.
        FragmentTransaction frt = activity.getSupportFragmentManager().beginTransaction();
        frt.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        frt.replace(android.R.id.content, fragment);
        frt.commit();
    }

    /**
     * Sets the brush type
     *
     * @param type the new brush type
     */
    public void setBrushType(int type) {
        // Leaving eraser mode first redraws the preview with the old type still set. The new type
        // then goes to PaintingView, and its mask and dash are copied back for updateBrush.
        if (paintingView.erasing) {
            paintingView.setErase(false);

            int paintColor = paintingView.randomColorMode ? paintingView.getPaintColor() : getCurrentColor();

            updateBrush(paintColor);

            eraserButton.setBackgroundResource(R.drawable.eraser_backgrond);
        }
        brushType = type;
        paintingView.setbrushTypeView(type);
        maskFilter = paintingView.maskFilter;
        dashEffect = paintingView.dashEffect;
    }

    @Override
    public void setUndoEnabled(boolean enabled) {
        // When undo becomes unavailable, the eraser is switched off as well, and the preview and
        // eraser button go back to the normal brush.
        if (enabled) {
            undoButton.setImageResource(R.drawable.undo_active);
        } else {
            undoButton.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(activity, R.drawable.undo));
            if (paintingView.erasing) {

                paintingView.setErase(false);
                setBrushType(brushType);

                updateBrush(getCurrentColor());

                eraserButton.setBackgroundResource(R.drawable.eraser_backgrond);
            }

        }
    }

    @Override
    public void setRedoEnabled(boolean enabled) {
        // Swaps the redo icon between its active and plain images.
        if (enabled) {
            redoButton.setImageResource(R.drawable.redo_active);
        } else {
            redoButton.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(activity, R.drawable.redo));
        }
    }

    @Override
    public void onClick(View v) {

        // Each branch handles one view id and returns, so at most one branch runs per click.
        final int id = v.getId();

        if (id == R.id.clear_paint) {
            //open/close the clear menu when clear button is clicked
            //when open, makes sure brush menu stays closed

            if (clearDialog.getVisibility() == View.INVISIBLE) {

                // Drawing is blocked while the clear panel is open. The click that closes it goes
                // through onTouchBegin, which restores drawing after its short delay.
                paintingView.drawingEnabled = false;
                clearDialog.setVisibility(View.VISIBLE);
                clearDialog.startAnimation(createBrushAnimation(1, clearRipple.getX(), bottomButtonLayout.getY()));
                clearButton.setBackgroundResource(R.drawable.buttons_backgrond_selected);

            } else {

                onTouchBegin();

            }

            // Opening or closing the clear panel always closes the brush panel, so both are never
            // open together.
            if (brushDialog.getVisibility() == View.VISIBLE) {

                brushDialog.startAnimation(createBrushAnimation(2, brushRipple.getX(), bottomButtonLayout.getY()));
                brushDialog.setVisibility(View.INVISIBLE);
                brushButton.setBackgroundResource(R.drawable.buttons_backgrond);
            }
            return;
        }
        if (v.getId() == R.id.lay_clear_zoom_paint) {
            clearDialog.startAnimation(createBrushAnimation(2, clearRipple.getX(), bottomButtonLayout.getY()));
            clearDialog.setVisibility(View.INVISIBLE);
            clearButton.setBackgroundResource(R.drawable.buttons_backgrond);
            // Resetting the zoom closes the clear panel and turns drawing back on straight away.
            zoomView.resetZoom();
            paintingView.drawingEnabled = true;
            return;
        }
        if (v.getId() == R.id.lay_clear_draw_paint) {
            // With no history there is nothing to clear, so a toast is shown and the panel stays
            // open.
            if (paintingView.historyIndex <= 0) {
                Toast.makeText(activity, emptyCanvasMessage, Toast.LENGTH_SHORT).show();
                return;
            }

            clearDialog.setVisibility(View.INVISIBLE);
            clearButton.setBackgroundResource(R.drawable.buttons_backgrond);
            paintingView.drawingEnabled = true;

            // Inside this branch the local builder hides the clearDialog field. The panel was
            // already hidden through the field just above.
            AlertDialog.Builder clearDialog = new AlertDialog.Builder(activity);
            clearDialog.setTitle(activity.getResources().getString(R.string.clear_canvas));
            clearDialog
                    .setMessage(activity.getResources().getString(R.string.clearallcanvas));

            clearDialog.setPositiveButton(activity.getResources().getString(R.string.clear),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // The canvas is cleared only after confirmation. Discard just cancels
                            // the dialog.
                            paintingView.clearCanvas();
                        }
                    });

            clearDialog.setNegativeButton(
                    activity.getResources().getString(R.string.discard),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            // The title can only be tinted after show() has created the dialog's views.
            AlertDialog alertDialog = clearDialog.show();
            tintDialogTitle(alertDialog);

            return;
        }
        if (v.getId() == R.id.brush_paint) {
            doneButton.setVisibility(View.VISIBLE);
            // A new oval thumb is built on every brush-button click, sized 5 px smaller than the
            // slider's height. Its color comes from the picker, with gray substituted for white.
            thumbDrawable = new ShapeDrawable(new OvalShape());
            thumbDrawable.setIntrinsicWidth(alphaSeekBar.getHeight() - 5);
            thumbDrawable.setIntrinsicHeight(alphaSeekBar.getHeight() - 5);

            if (getCurrentColor() == Color.parseColor("#ffffff"))
                thumbDrawable.getPaint().setColor(Color.GRAY);
            else
                thumbDrawable.getPaint().setColor(getCurrentColor());

            // If the last shader color was the rainbow marker, the rainbow thumb is rebuilt.
            // Otherwise the thumb gets the picker color.
            int shaderCl = shaderColor == Color.parseColor("#62060f") ?
                    Color.parseColor("#62060f") : getCurrentColor();

            applyShader(shaderCl, thumbDrawable.getPaint());

            alphaSeekBar.setThumb(thumbDrawable);

            //getting width and height for brush size indicator
            canvasWidth = sizeLayout.getWidth();
            canvasHeight = sizeLayout.getHeight();
            sliderHeight = alphaSeekBar.getHeight();
            sliderWidth = alphaSeekBar.getWidth();


            int paintColor = paintingView.randomColorMode ? paintingView.getPaintColor() : getCurrentColor();

            updateBrush(paintColor);

            // Scrolls the brush list so the selected type is in view before the panel opens.
            brushTypeList.scrollToPosition(brushType);
            if (brushDialog.getVisibility() == View.INVISIBLE) {

                paintingView.drawingEnabled = false;
                brushDialog.setVisibility(View.VISIBLE);
                brushDialog.startAnimation(createBrushAnimation(1, brushRipple.getX(), bottomButtonLayout.getY()));
                brushButton.setBackgroundResource(R.drawable.buttons_backgrond_selected);

            } else {

                onTouchBegin();

            }

            // Opening the brush panel closes the clear panel, mirroring the clear-button branch.
            if (clearDialog.getVisibility() == View.VISIBLE) {

                clearDialog.startAnimation(createBrushAnimation(2, clearRipple.getX(), bottomButtonLayout.getY()));
                clearDialog.setVisibility(View.INVISIBLE);
                clearButton.setBackgroundResource(R.drawable.buttons_backgrond);

            }
            return;
        }
        if (id == R.id.remove_brush_size) {
            // Minus stops at 1. For example, progress 2 becomes 1, and progress 1 does nothing.
            int size = brushSizeSeekBar.getProgress();
            if (size <= 1)
                return;
            --size;
            brushSizeSeekBar.setProgress(size);
            brushSizeText.setText(sizeLabel + "\f" + String.valueOf(size) + "%");
            brushSize = size;


            int paintColor = paintingView.randomColorMode ? paintingView.getPaintColor() : getCurrentColor();

            updateBrush(paintColor);


            return;
        }
        if (id == R.id.add_brush_size) {
            int size = brushSizeSeekBar.getProgress();
            // Plus works only from 1 to 99, so the size never passes the slider's maximum of 100.
            if ((size >= 1) & (size < 100)) {
                ++size;
                brushSizeSeekBar.setProgress(size);
                brushSizeText.setText(sizeLabel + "\f" + String.valueOf(size) + "%");
                brushSize = size;


                int paintColor = paintingView.randomColorMode ? paintingView.getPaintColor() : getCurrentColor();

                updateBrush(paintColor);


            }
            return;
        }
        if (id == R.id.lastcolor_1) {

            if (lastColorId1 != -1) {
                // Stored opacity 0..255 becomes a slider percent, for example 128 gives
                // round(50.2) = 50. The slider is set before updateBrush so that updateBrush
                // derives its alpha from the recalled opacity.
                alphaPercent = Math.round(lastColorView1.getOpacity1() / 255.f * 100);
                alphaSeekBar.setProgress(alphaPercent);

                updateBrush(lastColorView1.getLastColor1());
                // saturation, brightness and hue are read back from the view. Both cursor
                // updates call resetToolModes, so picking a stored color ends random and rainbow
                // modes.
                setSaturation(lastColorView1.saturation);
                setBrightness(lastColorView1.brightness);
                updateSatBriCursor();
                setHue(lastColorView1.hue);
                colorPicker.setHue(lastColorView1.hue);
                updateHueCursor();

                // Recalling a color also ends eraser mode, and the preview is redrawn in the
                // restored picker color.
                if (paintingView.erasing) {
                    eraserButton.setBackgroundResource(R.drawable.eraser_backgrond);
                    paintingView.setErase(false);

                    setBrushType(brushType);

                    updateBrush(getCurrentColor());
                }

                if (getCurrentColor() == Color.parseColor("#ffffff"))
                    thumbDrawable.getPaint().setColor(Color.GRAY);
                else
                    thumbDrawable.getPaint().setColor(getCurrentColor());

                // Clears any rainbow shader from the thumb, since a recalled color is never white
                // and the marker check compares against the picker color.
                applyShader(getCurrentColor(), thumbDrawable.getPaint());
            } else
                Toast.makeText(activity, emptyMessage, Toast.LENGTH_SHORT).show();
            return;
        }
        // Slot 2 is recalled the same way as slot 1, reading its own view's opacity, color,
        // saturation, brightness and hue.
        if (id == R.id.lastcolor_2) {

            if (lastColorId2 != -1) {
                alphaPercent = Math.round(lastColorView2.getOpacity2() / 255.f * 100);
                alphaSeekBar.setProgress(alphaPercent);

                updateBrush(lastColorView2.getLastColor2());
                setSaturation(lastColorView2.saturation);
                setBrightness(lastColorView2.brightness);
                updateSatBriCursor();
                setHue(lastColorView2.hue);
                colorPicker.setHue(lastColorView2.hue);
                updateHueCursor();

                if (paintingView.erasing) {
                    eraserButton.setBackgroundResource(R.drawable.eraser_backgrond);
                    paintingView.setErase(false);
                    setBrushType(brushType);

                    updateBrush(getCurrentColor());
                }

                if (getCurrentColor() == Color.parseColor("#ffffff"))
                    thumbDrawable.getPaint().setColor(Color.GRAY);
                else
                    thumbDrawable.getPaint().setColor(getCurrentColor());

                applyShader(getCurrentColor(), thumbDrawable.getPaint());
            } else
                Toast.makeText(activity, emptyMessage, Toast.LENGTH_SHORT).show();
            return;
        }
        // Slot 3 is recalled the same way as slot 1.
        if (id == R.id.lastcolor_3) {

            if (lastColorId3 != -1) {
                alphaPercent = Math.round(lastColorView3.getOpacity3() / 255.f * 100);
                alphaSeekBar.setProgress(alphaPercent);

                updateBrush(lastColorView3.getLastColor3());
                setSaturation(lastColorView3.saturation);
                setBrightness(lastColorView3.brightness);
                updateSatBriCursor();
                setHue(lastColorView3.hue);
                colorPicker.setHue(lastColorView3.hue);
                updateHueCursor();

                if (paintingView.erasing) {
                    eraserButton.setBackgroundResource(R.drawable.eraser_backgrond);
                    paintingView.setErase(false);
                    setBrushType(brushType);

                    updateBrush(getCurrentColor());
                }

                if (getCurrentColor() == Color.parseColor("#ffffff"))
                    thumbDrawable.getPaint().setColor(Color.GRAY);
                else
                    thumbDrawable.getPaint().setColor(getCurrentColor());

                applyShader(getCurrentColor(),
                        thumbDrawable.getPaint());
            } else
                Toast.makeText(activity, emptyMessage, Toast.LENGTH_SHORT)
                        .show();
            return;
        }
        // Slot 4 is recalled the same way as slot 1.
        if (id == R.id.lastcolor_4) {

            if (lastColorId4 != -1) {
                alphaPercent = Math.round(lastColorView4.getOpacity4() / 255.f * 100);
                alphaSeekBar.setProgress(alphaPercent);

                updateBrush(lastColorView4.getLastColor4());
                setSaturation(lastColorView4.saturation);
                setBrightness(lastColorView4.brightness);
                updateSatBriCursor();
                setHue(lastColorView4.hue);
                colorPicker.setHue(lastColorView4.hue);
                updateHueCursor();

                if (paintingView.erasing) {
                    eraserButton.setBackgroundResource(R.drawable.eraser_backgrond);
                    paintingView.setErase(false);
                    setBrushType(brushType);

                    updateBrush(getCurrentColor());
                }

                if (getCurrentColor() == Color.parseColor("#ffffff"))
                    thumbDrawable.getPaint().setColor(Color.GRAY);
                else
                    thumbDrawable.getPaint().setColor(getCurrentColor());

                applyShader(getCurrentColor(), thumbDrawable.getPaint());
            } else
                Toast.makeText(activity, emptyMessage, Toast.LENGTH_SHORT).show();
            return;
        }
        // Slot 5 is recalled the same way as slot 1.
        if (id == R.id.lastcolor_5) {

            if (lastColorId5 != -1) {
                alphaPercent = Math.round(lastColorView5.getOpacity5() / 255.f * 100);
                alphaSeekBar.setProgress(alphaPercent);

                updateBrush(lastColorView5.getLastColor5());
                setSaturation(lastColorView5.saturation);
                setBrightness(lastColorView5.brightness);
                updateSatBriCursor();
                setHue(lastColorView5.hue);
                colorPicker.setHue(lastColorView5.hue);
                updateHueCursor();

                if (paintingView.erasing) {
                    eraserButton.setBackgroundResource(R.drawable.eraser_backgrond);
                    paintingView.setErase(false);
                    setBrushType(brushType);

                    updateBrush(getCurrentColor());
                }

                if (getCurrentColor() == Color.parseColor("#ffffff"))
                    thumbDrawable.getPaint().setColor(Color.GRAY);
                else
                    thumbDrawable.getPaint().setColor(getCurrentColor());

                applyShader(getCurrentColor(), thumbDrawable.getPaint());
            } else
                Toast.makeText(activity, emptyMessage, Toast.LENGTH_SHORT).show();
            return;
        }
        // Slot 6 is recalled the same way as slot 1. Its values were filled by the last shift in
        // saveHistory.
        if (id == R.id.lastcolor_6) {

            if (lastColorId6 != -1) {
                alphaPercent = Math.round(lastColorView6.getOpacity6() / 255.f * 100);

                alphaSeekBar.setProgress(alphaPercent);

                updateBrush(lastColorView6.getLastColor6());
                setSaturation(lastColorView6.saturation);
                setBrightness(lastColorView6.brightness);
                updateSatBriCursor();
                setHue(lastColorView6.hue);
                colorPicker.setHue(lastColorView6.hue);
                updateHueCursor();

                if (paintingView.erasing) {
                    eraserButton.setBackgroundResource(R.drawable.eraser_backgrond);
                    paintingView.setErase(false);
                    setBrushType(brushType);

                    updateBrush(getCurrentColor());
                }

                if (getCurrentColor() == Color.parseColor("#ffffff"))
                    thumbDrawable.getPaint().setColor(Color.GRAY);
                else
                    thumbDrawable.getPaint().setColor(getCurrentColor());

                applyShader(getCurrentColor(), thumbDrawable.getPaint());
            } else
                Toast.makeText(activity, emptyMessage, Toast.LENGTH_SHORT).show();
            return;
        }
        if (id == R.id.paint_undo) {
            // Undo and redo are delegated to PaintingView, which reports availability back through
            // setUndoEnabled and setRedoEnabled.
            paintingView.undo();
            return;
        }
        if (id == R.id.paint_redo) {
            paintingView.redo();
            return;
        }
        if (id == R.id.eraser) {

            // The eraser cannot be turned on while the history is empty, and a toast says so.
            if (paintingView.historyIndex <= 0) {
                Toast.makeText(activity, emptyCanvasMessage, Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            // A second click turns the eraser off, reapplies the current brush type and redraws
            // the preview.
            if (paintingView.erasing) {

                paintingView.setErase(false);
                setBrushType(brushType);

                updateBrush(getCurrentColor());

                eraserButton.setBackgroundResource(R.drawable.eraser_backgrond);

                return;
            }
            // Turning the eraser on also turns off line mode, random mode and rainbow mode.
            // Leaving rainbow also restores a plain thumb.
            paintingView.setLine(false);

            paintingView.setErase(true);
            if (paintingView.randomColorMode) {
                paintingView.setRandomColors(false);
                randomButton.setBackgroundResource(R.drawable.dialog_bttn_backgrond);
            }
            if (paintingView.rainbowMode) {
                rainbowButton.setBackgroundResource(R.drawable.dialog_bttn_backgrond);
                paintingView.setRainbow(false);

                if (getCurrentColor() == Color.parseColor("#ffffff"))
                    thumbDrawable.getPaint().setColor(Color.GRAY);
                else
                    thumbDrawable.getPaint().setColor(getCurrentColor());

                applyShader(getCurrentColor(), thumbDrawable.getPaint());

                alphaSeekBar.setThumb(thumbDrawable);
            }

            eraserButton.setBackgroundResource(R.drawable.eraser_backgrond_selected);

            // Redraws the preview as the cut-out eraser stroke and selects the eraser button's
            // background.
            updateBrush(getCurrentColor());
            return;
        }
        if (id == R.id.random) {

            // Random toggles off to the picker color and current brush type. Turning it on ends
            // eraser and rainbow modes before PaintingView starts choosing colors.
            if (paintingView.randomColorMode) {
                randomButton.setBackgroundResource(R.drawable.dialog_bttn_backgrond);
                paintingView.setRandomColors(false);
                setBrushType(brushType);
                updateBrush(getCurrentColor());
            } else {


                applyShader(getCurrentColor(), thumbDrawable.getPaint());

                if (paintingView.erasing) {
                    eraserButton.setBackgroundResource(R.drawable.eraser_backgrond);
                    paintingView.setErase(false);
                    setBrushType(brushType);

                }
                if (paintingView.rainbowMode) {
                    rainbowButton.setBackgroundResource(R.drawable.dialog_bttn_backgrond);
                    paintingView.setRainbow(false);
                }

                paintingView.setRandomColors(true);
                randomButton.setBackgroundResource(R.drawable.dialog_bttn_backgrond_selected);


                updateBrush(getCurrentColor());
            }
            return;
        }
        if (id == R.id.rainbow) {
            // Turning rainbow off restores a plain thumb in the picker color, redraws, then
            // reapplies the brush type.
            if (paintingView.rainbowMode) {
                rainbowButton.setBackgroundResource(R.drawable.dialog_bttn_backgrond);
                paintingView.setRainbow(false);
                if (getCurrentColor() == Color.parseColor("#ffffff"))
                    thumbDrawable.getPaint().setColor(Color.GRAY);
                else
                    thumbDrawable.getPaint().setColor(getCurrentColor());
                applyShader(getCurrentColor(), thumbDrawable.getPaint());
                alphaSeekBar.setThumb(thumbDrawable);

                updateBrush(getCurrentColor());
                setBrushType(brushType);
            } else {
                // Passing the marker color is what makes applyShader build the radial rainbow
                // thumb. It is also stored in shaderColor, so the next brush-button click rebuilds
                // the rainbow thumb.
                applyShader(Color.parseColor("#62060f"),
                        thumbDrawable.getPaint());

                alphaSeekBar.setThumb(thumbDrawable);

                if (paintingView.erasing) {
                    eraserButton.setBackgroundResource(R.drawable.eraser_backgrond);
                    paintingView.setErase(false);
                    setBrushType(brushType);
                }
                if (paintingView.randomColorMode) {
                    paintingView.setRandomColors(false);
                    randomButton.setBackgroundResource(R.drawable.dialog_bttn_backgrond);
                }

                // Rainbow mode is set before updateBrush so the preview, slider and icon all pick
                // up the rainbow gradients.
                paintingView.setRainbow(true);
                updateBrush(getCurrentColor());

                rainbowButton.setBackgroundResource(R.drawable.dialog_bttn_backgrond_selected);
            }
            return;
        }
        if (id == R.id.cancel_draw) {

            // Cancel leaves the strokes out and reopens the editor with originalBitmap.
            EditorFragment editorFragment = new EditorFragment();
            editorFragment.bitmap = originalBitmap;
            showFragment(editorFragment);
            return;
        }

        if (id == R.id.apply_draw) {
            loadingProgress.setVisibility(View.VISIBLE);

            // The capture runs right away, and the switch to the editor waits 300 ms while the
            // progress bar is shown. Leaving the screen first cancels it through onDestroyView.
            captureCanvas();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    EditorFragment editorFragment = new EditorFragment();
                    editorFragment.bitmap = appliedBitmap;
                    showFragment(editorFragment);
                    loadingProgress.setVisibility(View.INVISIBLE);
                    Toast.makeText(activity,
                            activity.getResources().getString(R.string.drawapplied),
                            Toast.LENGTH_SHORT).show();
                }
            }, 300);

            // The applied flag is stored at once, before the delayed switch runs.
            preferences.putBoolean("bitmapapplied", true);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        Toast toast;

        // Only the five tool buttons have hints, and any other view returns without a toast.
        // Returning true marks the long press as handled, so no click follows it.
        if (v.getId() == R.id.eraser)
            toast = Toast.makeText(activity, "Eraser", Toast.LENGTH_SHORT);
        else if (v.getId() == R.id.remove_brush_size)
            toast = Toast.makeText(activity, "Brush size -1", Toast.LENGTH_SHORT);
        else if (v.getId() == R.id.add_brush_size)
            toast = Toast.makeText(activity, "Brush size +1", Toast.LENGTH_SHORT);
        else if (v.getId() == R.id.random)
            toast = Toast.makeText(activity, "Random color", Toast.LENGTH_SHORT);
        else if (v.getId() == R.id.rainbow)
            toast = Toast.makeText(activity, "Rainbow color", Toast.LENGTH_SHORT);
        else
            return true;

        toast.show();

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Adapter for the horizontal brush-type list, with one item per mask filter. Each item shows a
     * rendered preview of that brush, and the selected type has a highlighted background.
     */
    private class BrushTypeAdapter extends RecyclerView.Adapter {
        MaskFilterFactory maskFactory = new MaskFilterFactory();
        private MaskFilter[] masks = maskFactory.getMaskFilters();
        private BrushTypeHolder currentHolder;
        private ArrayList<Integer> dashedIndices = new ArrayList<>();

        private Context context;

        BrushTypeAdapter(Context context) {
            super();
            this.context = context;
            // Items 5, 11, 17, 23 and 29 (every sixth from 5) are drawn with a dashed stroke in
            // their preview.
            dashedIndices.add(5);
            dashedIndices.add(11);
            dashedIndices.add(17);
            dashedIndices.add(23);
            dashedIndices.add(29);
        }

        @Override
        public int getItemCount() {
            // The number of brush types is the length of the factory's mask filter array, so
            // brushType ranges over its indices.
            return masks.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindBrushType((BrushTypeHolder) holder, position);
        }

        public void bindBrushType(BrushTypeHolder holder, int position) {
            // The preview shape comes from the holder's adapter position, and the mask from the
            // bound position. These normally match during a bind.
            int type = holder.getAdapterPosition();
            MaskFilter mask = masks[position];

            DashPathEffect dashed = new DashPathEffect(new float[]{4, 10}, 1);
            holder.brushPreview = new BrushPreviewRenderer();

            if (dashedIndices.contains(holder.getAdapterPosition()))
                holder.brushPreview.setPathEffect(dashed);
            else
                holder.brushPreview.setPathEffect(null);

            holder.brushPreview.setMaskFilter(mask);
            // The background is compared with the fragment's brushType at bind time. This is why
            // the item-click handler calls notifyDataSetChanged after changing the type.
            holder.previewButton.setBackgroundResource(brushType == holder.getAdapterPosition() ? R.drawable.dialog_bttn_backgrond_selected : R.drawable.dialog_bttn_backgrond);
            holder.previewButton.setImageDrawable(new BitmapDrawable(activity.getResources(),
                    holder.brushPreview.render(context, type)));
        }

        public BrushTypeHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.brush_type_item, parent, false);
            // Only the most recently created holder is kept in currentHolder.
            currentHolder = new BrushTypeHolder(view);
            return currentHolder;
        }

        class BrushTypeHolder extends RecyclerView.ViewHolder {
            BrushPreviewRenderer brushPreview;
            ImageButton previewButton;

            BrushTypeHolder(View itemView) {
                super(itemView);
                // Each item view is a single ImageButton that shows the rendered brush preview.
                previewButton = (ImageButton) itemView
                        .findViewById(R.id.brush_type_item);
            }
        }
    }

    // A switch still pending from Apply is dropped once Back or Cancel has left this screen.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Also drops a pending drawingEnabled re-enable posted by onTouchBegin, since both share
        // this handler.
        handler.removeCallbacksAndMessages(null);
    }
}
