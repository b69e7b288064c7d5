/*
 * Lets the user place, edit, restyle and delete text stickers over a background bitmap, then
 * flattens them into one bitmap that is handed to EditorFragment. addTextSticker builds each
 * StickerTextView and registers it in stickerViews; tapping a sticker (onTextClick) makes its
 * TextStyler current, and the text box, color list and font list then write into that styler. The
 * bottom panels (edit box, color picker, font picker) are shown one at a time and are closed by
 * zoom-view touches, drags or taps on the sticker panel. Apply removes placeholder stickers,
 * captures the panel's drawing cache into appliedBitmap and switches fragments after a short
 * delay, while Back and Cancel return the untouched backgroundBitmap. backgroundBitmap has to be
 * assigned before the view is created, because onCreateView sizes the panel from it.
 */
package com.example.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.brush.PreferenceStore;
import com.example.brush.RecyclerItemClickListener;
import com.example.text.TextStyler;
import com.example.view.ColorsView_List;
import com.example.view.StickerTextView;
import com.example.view.ZoomViewSingle2;
import com.syneno.maker.EditorActivity;
import com.syneno.maker.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

/**
 * Acts as click handler for its own buttons, as touch listener for the zoom view, and as tap, drag
 * and delete listener for every sticker view it creates.
 */
public class AddTextFragment extends Fragment implements View.OnClickListener,
        ZoomViewSingle2.TouchListener,StickerTextView.OnTextTouchListener {

    LinearLayout textEditLayout, topButtonsLayout, editorTextPanel;
    RelativeLayout textStickerView, stickerPanel, stickerRecycler;
    TextView applyButton, cancelButton;
    EditorActivity activity;
    ZoomViewSingle2 zoomView;
    private EditText textInput;
    ImageButton colorButton, fontButton,newTextButton;
    private RecyclerView fontRecycler, colorRecycler;
    String colorHex, textValue;
    public int fontIndex;
    LinearLayoutManager fontLayoutManager;
    AnimationSet layoutAnimationSet;
    /**
     * Font asset file names, sorted case-insensitively in onCreateView; a font index anywhere in
     * this class is a position in this sorted list.
     */
    ArrayList<String> fontFiles = new ArrayList<>();
    String[] fontNames;
    int viewWidth, viewHeight;
    private int stickerCounter;
    /**
     * backgroundBitmap is the image being edited and must be set by the caller before onCreateView
     * runs; appliedBitmap holds the flattened result built on Apply.
     */
    public Bitmap backgroundBitmap,appliedBitmap;
    final Handler handler = new Handler();
    Animation slideFromBottomAnimation, slideDownAnimation, enterTopAnimation, enterDownAnimation, leaveTopAnimation, leaveDownAnimation;
    /**
     * Palette position last chosen; both adapters rebind against colorIndex and fontIndex to pick
     * the highlighted item.
     */
    int colorIndex;
    ProgressBar loadingProgress;
    private ColorAdapter colorAdapter;
    private FontAdapter fontAdapter;
    char[] tapChars;
    PreferenceStore settings;
    private Typeface typeface ;
    /**
     * Set by the text watcher and never cleared; Apply does nothing but show a toast until it is
     * true.
     */
    private boolean textChanged=false;
    TextPaint textPaint;
    /**
     * True while an edit has reached the sticker but has not yet been closed by the Done key or a
     * zoom-view touch; both of those then call setLanguage("en").
     */
    boolean textEdited=false;
    /**
     * Stylers the user has tapped at least once; a styler joins in onTextClick and leaves when its
     * sticker is deleted.
     */
    public ArrayList<TextStyler> stickers = new ArrayList();
    /**
     * Keyed 1, 2, 3… by the pre-incremented stickerCounter, and entries are never removed, so the
     * loops that run i from 1 to size() reach every view ever created, including views already
     * removed from the panel.
     */
    private LinkedHashMap<Integer,StickerTextView> stickerViews = new LinkedHashMap<>();
    /**
     * Always the most recently created sticker view; tapping another sticker changes
     * currentSticker but not this field.
     */
    StickerTextView currentStickerView;
    /**
     * True from creation until the first sticker tap; while it holds, the color and font pickers
     * refuse to open because currentSticker is still null.
     */
    private boolean noStickerTapped;
    TextStyler currentSticker;



    /**
     * Creates a placeholder sticker in black with the first font, adds it to the panel and makes
     * it the newest view. setColor(0) and setFont(0) only reset the shared selection fields, so
     * the next picker choice starts from palette position 0 and font 0; setFont(0) needs fontFiles
     * to have at least one entry.
     */
    private void addTextSticker(){
        currentStickerView = new StickerTextView(activity);
        currentStickerView.setOnStickerTextTouchListener(this);
        int textSize = (int) activity.getResources().getDimension(R.dimen.text_Size_big);
        textPaint = new TextPaint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        currentStickerView.addText("TAP TO ADD TEXT",textPaint);
        // Set on the shared textPaint after addText; the text watcher clears this shadow again on
        // the first keystroke.
        textPaint.setShadowLayer(5f,0f,0f,Color.WHITE);
        stickerViews.put(++stickerCounter,currentStickerView);
        setColor(0);
        setFont(0);
        stickerPanel.addView(stickerViews.get(stickerCounter));
        // A lone sticker gets no delete control, so the panel never becomes empty through its
        // first sticker; it gains one once text is typed into it or more stickers exist.
        if (stickerPanel.getChildCount() <= 1){
            stickerViews.get(stickerCounter).showDelete=false;
        }else {
            stickerViews.get(stickerCounter).showDelete=true;
        }
    }
    @Override
    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_addtext,container,false);
        activity = (EditorActivity) getActivity();
        settings = new PreferenceStore(activity);
        // The root view has to take focus for the key listener below to receive the Back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Reacts on key release only, so a single Back press goes back once; the edit is
                // dropped and the original bitmap goes back to the editor.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK)
                {
                    EditorFragment fragment = new EditorFragment();
                    fragment.bitmap = backgroundBitmap;
                    replaceFragment(fragment);
                    return true;
                }
                return false;
            }
        });
        textEditLayout = (LinearLayout) view.findViewById(R.id.textlay_edittxt);
        topButtonsLayout = (LinearLayout) view.findViewById(R.id.top_bttn_addtxt);
        editorTextPanel = (LinearLayout) view.findViewById(R.id.editor_txt);
        textInput = (EditText) view.findViewById(R.id.edittxt_img);
        zoomView = (ZoomViewSingle2) view.findViewById(R.id.layer_image_zoom);
        zoomView.setOnZoomViewTouchListener(this);
        stickerPanel = (RelativeLayout)view.findViewById(R.id.text_sticker_panel);
        stickerPanel.setOnClickListener(this);
        textStickerView = (RelativeLayout) view.findViewById(R.id.text_sticker_view);
        stickerRecycler = (RelativeLayout)view.findViewById(R.id.text_sticker_Recycl) ;

        enterTopAnimation = AnimationUtils.loadAnimation(activity, R.anim.enter_f_top);
        leaveTopAnimation = AnimationUtils.loadAnimation(activity, R.anim.leave_to_top);
        leaveDownAnimation = AnimationUtils.loadAnimation(activity, R.anim.leave_to_down);
        enterDownAnimation = AnimationUtils.loadAnimation(activity, R.anim.enter_f_down);

        LinearLayoutManager colorLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        fontLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        colorRecycler = (RecyclerView) view.findViewById(R.id.rc_addtxt_color);
        colorRecycler.setHasFixedSize(true);
        colorRecycler.setLayoutManager(colorLayoutManager);
        fontRecycler = (RecyclerView) view.findViewById(R.id.rc_addtxt_font);
        fontRecycler.setHasFixedSize(true);
        fontRecycler.setLayoutManager(fontLayoutManager);

        colorAdapter = new ColorAdapter();
        colorRecycler.setAdapter(colorAdapter);

        fontAdapter = new FontAdapter(activity);
        fontRecycler.setAdapter(fontAdapter);


        // The asset listing is relative to the fonts folder, which is why setFont and the font
        // adapter put "fonts/" in front of each name.
        try {
            fontNames = activity.getAssets().list("fonts");
            if (fontNames == null)
                Toast.makeText(activity, "Empty Fonts", Toast.LENGTH_SHORT).show();
            else {
                for (String txtFont : fontNames) {
                    fontFiles.add(txtFont);
                    // The sort runs after every add, so the list ends up in case-insensitive
                    // order, e.g. "b.ttf", "A.ttf" becomes "A.ttf", "b.ttf".
                    Collections.sort(fontFiles, new Comparator() {
                        public int compareNames(String first, String second) {
                            return first.compareToIgnoreCase(second);
                        }

                        @Override
                        public int compare(Object first, Object second) {
                            return this.compareNames((String) first, (String) second);
                        }
                    });
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        loadingProgress = (ProgressBar) view.findViewById(R.id.loading_spintext);
        viewWidth = settings.getInt("width");
        viewHeight = settings.getInt("Height");
        // The outer container takes the stored screen size, while the sticker panel takes the
        // bitmap's exact pixel size and shows the bitmap as its background, so a capture of the
        // panel holds both image and text.
        textStickerView.setLayoutParams(new RelativeLayout.LayoutParams(viewWidth, viewHeight));
        stickerPanel.setLayoutParams(new RelativeLayout.LayoutParams(backgroundBitmap.getWidth(), backgroundBitmap.getHeight()));
        stickerPanel.setBackground(new BitmapDrawable(activity.getResources(), this.backgroundBitmap));
        addTextSticker();
        // Only the first sticker view is linked to the text box here; later ones made by
        // addTextSticker are not.
        currentStickerView.setEditText(textInput);
        slideFromBottomAnimation = AnimationUtils.loadAnimation(activity, R.anim.slidefrombottom_text);
        slideDownAnimation = AnimationUtils.loadAnimation(activity, R.anim.slidedown_text);
        applyButton = (TextView) view.findViewById(R.id.apply_addtxt);
        applyButton.setOnClickListener(this);
        cancelButton = (TextView) view.findViewById(R.id.cancel_addtxt);
        cancelButton.setOnClickListener(this);
        colorButton = (ImageButton) view.findViewById(R.id.imgtext_color);
        colorButton.setOnClickListener(this);
        // colorButton is assigned just above, and updateColorPreview draws into it, so this order
        // has to stay.
        setColor(0);
        updateColorPreview(Color.parseColor(colorHex));
        fontButton = (ImageButton) view.findViewById(R.id.imgtext_font);
        fontButton.setOnClickListener(this);
        newTextButton = (ImageButton)view.findViewById(R.id.imgtext_newtext);
        newTextButton.setOnClickListener(this);
        colorRecycler.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // currentSticker is null until a sticker is tapped, so a palette tap before that
                // only shows a hint.
                if (noStickerTapped){
                    Toast.makeText(activity,"Tap to add Text",Toast.LENGTH_SHORT).show();
                }else {
                    setColor(position);
                    updateColorPreview(Color.parseColor(colorHex));
                    // The palette position is stored on the styler through setWidth so that
                    // onTextClick can read it back with getWidth and restore the selection; e.g.
                    // choosing position 3 paints the text "#ff0000" and a later tap on that
                    // sticker highlights position 3 again.
                    currentSticker.applyColor(Color.parseColor(colorHex));
                    currentSticker.setWidth(position);
                    // The adapter rebinds every item so that only the entry equal to colorIndex
                    // gets the selected background.
                    colorAdapter.notifyDataSetChanged();
                }
                // Every sticker view is redrawn, not only the current one, because the styler
                // being changed may belong to any of them.
                for (int i=1;i<=stickerViews.size();i++){
                    stickerViews.get(i).invalidate();
                }
            }
        }));

        fontRecycler.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (noStickerTapped){
                    Toast.makeText(activity,"Tap to add Text",Toast.LENGTH_SHORT).show();
                }else{
                    setFont(position);
                    // As with color, the font position is kept on the styler through setHeight and
                    // read back with getHeight in onTextClick.
                    currentSticker.setTypeface(typeface);
                    currentSticker.setHeight(position);
                    fontAdapter.notifyDataSetChanged();
                }
                for (int i=1;i<=stickerViews.size();i++){
                    stickerViews.get(i).invalidate();
                }
            }
        }));

        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Fires for programmatic setText calls as well, so selecting a sticker in
                // onTextClick already counts as a change for Apply.
                textChanged=true;
                textValue = charSequence.toString().trim();
                textPaint.setShadowLayer(0f,0f,0f,0);
                // When the raw, untrimmed length exceeds the value getLayer returns for the
                // current styler, the sticker keeps its previous text, although textChanged has
                // already been set.
                if (charSequence.length() > currentSticker.getLayer()){
                    return;
                }
                textEdited = true;
                // Typing into the only sticker gives it a delete control, which addTextSticker
                // withheld.
                if (stickerPanel.getChildCount() <= 1 && charSequence.length() != 0){
                    stickerViews.get(stickerCounter).showDelete=true;
                }
                // The sticker gets the trimmed text, so "  hi " is stored as "hi" and
                // whitespace-only input becomes "", which later paths turn back into the
                // placeholder.
                currentSticker.setText(textValue);
                for (int i=1;i<=stickerViews.size();i++){
                    stickerViews.get(i).invalidate();
                }
            }
        });

        textInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Done closes the edit panel and keyboard; returning false leaves the IME free to
                // run its own default handling as well.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    textEditLayout.setVisibility(View.INVISIBLE);
                    textEditLayout.startAnimation(slideDownAnimation);
                    InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    assert inputMethodManager != null;
                    inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    currentSticker.setLanguage("en");
                    textEdited=false;
                }
                return false;
            }
        });
        tapChars = "tap".toCharArray();
        fontAdapter.notifyDataSetChanged();
        colorAdapter.notifyDataSetChanged();
        // Set last so that addTextSticker and the setup above run while no sticker counts as
        // selected.
        noStickerTapped=true;
        return view;
    }

    /**
     * Makes the tapped sticker current, opens the text panel in place of any open picker, and
     * loads the sticker's color, palette position, font and text into the controls.
     */
    @Override
    public void onTextClick(TextStyler sticker) {
        currentSticker=sticker;
        if (!stickers.contains(currentSticker)){
            stickers.add(currentSticker);
        }
        noStickerTapped=false;
        if (colorRecycler.getVisibility() == View.VISIBLE) {
            colorRecycler.setVisibility(View.INVISIBLE);
            colorRecycler.startAnimation(slideDownAnimation);
            textEditLayout.setVisibility(View.VISIBLE);
            textEditLayout.startAnimation(slideFromBottomAnimation);
        }
        if (fontRecycler.getVisibility() == View.VISIBLE) {
            fontRecycler.setVisibility(View.INVISIBLE);
            fontRecycler.startAnimation(slideDownAnimation);
            textEditLayout.setVisibility(View.VISIBLE);
            textEditLayout.startAnimation(slideFromBottomAnimation);
        }
        // Covers the case where neither picker was open and the edit panel was hidden; when a
        // picker was open, the branches above already made it visible.
        if (textEditLayout.getVisibility() == View.INVISIBLE) {
            textEditLayout.setVisibility(View.VISIBLE);
            textEditLayout.startAnimation(slideFromBottomAnimation);
        }
        // The preview takes the paint's real color, while the palette highlight comes from the
        // position stored on the styler.
        updateColorPreview(currentSticker.getPaint().getColor());
        setColor(currentSticker.getWidth());
        setFont(currentSticker.getHeight());
        fontRecycler.scrollToPosition(currentSticker.getHeight());
        colorRecycler.scrollToPosition(currentSticker.getWidth());
        colorAdapter.notifyDataSetChanged();
        fontAdapter.notifyDataSetChanged();
        // The placeholder is never placed in the text box, so the user starts from an empty field
        // instead of deleting the prompt.
        if (currentSticker.getText().equals("TAP TO ADD TEXT")){
            textInput.setText("");
        }else {
            textInput.setText(currentSticker.getText());
            textInput.setSelection(currentSticker.getText().length());
        }
        // Needed because setText("") above makes the watcher write "" into the sticker; e.g.
        // tapping a placeholder sticker empties it through the watcher, and this brings back "TAP
        // TO ADD TEXT" so it stays visible.
        if (currentSticker.getText().equals("")){
            currentSticker.setText("TAP TO ADD TEXT");
        }
        // Clears the flag that onTextDragged sets on the zoom view.
        zoomView.intercepted=false;
    }

    // removes the given sticker view and selects a remaining one, or adds a fresh sticker
    @Override
    public void onTextChanged2(StickerTextView stickerView, TextStyler removedSticker, TextStyler oldSticker) {
        // The styler passed as removedSticker is the one being removed; it becomes current only so its
        // text can be marked before the view leaves the panel.
        this.currentSticker = removedSticker;
        // Renaming the placeholder keeps the removed view from matching the placeholder checks:
        // the New Text button tests currentStickerView.text, so deleting the newest, untouched
        // sticker would otherwise block adding another.
        if (this.currentSticker.getText().equals("TAP TO ADD TEXT") ||this.currentSticker.getText().equals("")){
            this.currentSticker.setText("delete");
            stickerView.text="delete";
        }
        // The view leaves the panel but stays in stickerViews, so later loops still invalidate it
        // and clear its border.
        stickerPanel.removeView(stickerView);
        stickers.remove(removedSticker);
        if (textEditLayout.getVisibility() == View.VISIBLE) {
            textEditLayout.setVisibility(View.INVISIBLE);
            textEditLayout.startAnimation(slideDownAnimation);
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            assert inputMethodManager != null;
            inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        if (colorRecycler.getVisibility() == View.VISIBLE) {
            colorRecycler.setVisibility(View.INVISIBLE);
            colorRecycler.startAnimation(slideDownAnimation);
        }
        if (fontRecycler.getVisibility() == View.VISIBLE) {
            fontRecycler.setVisibility(View.INVISIBLE);
            fontRecycler.startAnimation(slideDownAnimation);
        }
        // When the last sticker is deleted a new placeholder replaces it, and the preview goes
        // back to black to match the setColor(0) done in addTextSticker.
        if (stickerPanel.getChildCount() == 0){
            addTextSticker();
            updateColorPreview(Color.parseColor("#000000"));
        }else {
            // Selects the styler of the panel's last child, which may be a new sticker not yet
            // tapped and so missing from stickers.
            onTextClick(((StickerTextView) stickerPanel.getChildAt(stickerPanel.getChildCount()-1)).entries.get(1));
        }

    }

    /**
     * Runs while a sticker is dragged: it sets the flag that onTextClick clears, hides the
     * keyboard and, when a sticker is selected, gives an emptied sticker back its placeholder.
     */
    @Override
    public void onTextDragged() {
        zoomView.intercepted=true;
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assert inputMethodManager != null;
        inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        if (!noStickerTapped){
            if (currentSticker.getText().equals("")){
                currentSticker.setText("TAP TO ADD TEXT");
            }
        }
    }

    /**
     * A touch on the zoom view closes whichever bottom panel is open; the edit panel also hides
     * the keyboard and restores the placeholder on an emptied sticker.
     */
    @Override
    public void onTouchStart() {
        if (textEditLayout.getVisibility() == View.VISIBLE) {
            textEditLayout.setVisibility(View.INVISIBLE);
            textEditLayout.startAnimation(slideDownAnimation);
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            assert inputMethodManager != null;
            inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            if(currentSticker.getText().equals("")){
                currentSticker.setText("TAP TO ADD TEXT");
            }
        }
        if (colorRecycler.getVisibility() == View.VISIBLE) {
            colorRecycler.setVisibility(View.INVISIBLE);
            colorRecycler.startAnimation(slideDownAnimation);
        }
        if (fontRecycler.getVisibility() == View.VISIBLE) {
            fontRecycler.setVisibility(View.INVISIBLE);
            fontRecycler.startAnimation(slideDownAnimation);
        }
        // Ends an open edit the same way as the Done key, so a styler gets setLanguage("en") when
        // editing stops either way.
        if (textEdited) {
            currentSticker.setLanguage("en");
            textEdited= false;
        }
    }



    /**
     * The drawing cache of the panel holds the background bitmap and every sticker still in it,
     * and is scaled to the bitmap's pixel size. The copy is made before destroyDrawingCache
     * releases the cache.
     */
    public void captureStickerBitmap(){
        stickerPanel.setDrawingCacheEnabled(true);
        stickerPanel.buildDrawingCache();
        Bitmap capturedBitmap = Bitmap.createScaledBitmap(stickerPanel.getDrawingCache(),backgroundBitmap.getWidth(),backgroundBitmap.getHeight(), true);
        appliedBitmap = Bitmap.createBitmap(capturedBitmap);
        stickerPanel.destroyDrawingCache();
    }

    @SuppressLint({"ResourceType"})
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.replace(android.R.id.content, fragment);
        transaction.commit();
    }

    /**
     * Draws a 50×50 swatch for the color button: a circle of radius 20 at the center is painted
     * twice, first with a soft glow and then with a solid fill.
     */
    public void updateColorPreview(int selectedColor) {
        Paint fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(selectedColor);

        Paint glowPaint = new Paint();
        glowPaint.setColor(selectedColor);
        glowPaint.setStyle(Paint.Style.FILL);
        glowPaint.setAntiAlias(true);
        // this palette entry is drawn as a rainbow gradient
        if (selectedColor == Color.parseColor("#62060f")) {
            fillPaint.setShader(
                    new LinearGradient(50, 0, 50, 50, new int[]{Color.parseColor("#FF0000"), Color.parseColor("#FF7F00"), Color.parseColor("#FFFF00"), Color.parseColor("#00FF00"), Color.parseColor("#0000FF"), Color.parseColor("#4B0082"), Color.parseColor("#9400D3")}, new float[]{0.0f, 28.0f / 168.0f, 56.0f / 168.0f, 84.0f / 168.0f, 112.0f / 168.0f, 140.0f / 168.0f, 168.0f / 168.0f}, Shader.TileMode.MIRROR));
            glowPaint.setShader(
                    new LinearGradient(0, 0, 50, 50, new int[]{ Color.parseColor("#FF0000"), Color.parseColor("#FF7F00"), Color.parseColor("#FFFF00"), Color.parseColor("#00FF00"), Color.parseColor("#0000FF"), Color.parseColor("#4B0082"), Color.parseColor("#9400D3")}, new float[]{0.0f, 28.0f / 168.0f, 56.0f / 168.0f, 84.0f / 168.0f, 112.0f / 168.0f, 140.0f / 168.0f, 168.0f / 168.0f}, Shader.TileMode.MIRROR));
        } else {
            // Both paints are new on every call, so this clears nothing left from an earlier call;
            // the branch only makes both cases explicit.
            fillPaint.setShader(null);
            glowPaint.setShader(null);
        }
        // White gets a gray glow of radius 4; every other color glows in its own color with radius
        // 5.3.
        if (selectedColor == Color.WHITE){
            glowPaint.setShadowLayer(4f,0f,0f,Color.GRAY);
        }else {
            glowPaint.setShadowLayer(5.3f,0f,0f,selectedColor);
        }
        // Set after setColor, because setColor replaces the alpha too; the glow ends at 190 of
        // 255.
        glowPaint.setAlpha(190);
        Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawCircle(25f, 25f, 20f, glowPaint);
        canvas.drawCircle(25f, 25f, 20f, fillPaint);

        BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
        drawable.setBounds(0, 0, 50, 50);
        colorButton.setImageDrawable(drawable);
    }

    /**
     * Maps a palette position to its hex string; the cases must stay in the same order as
     * ColorAdapter.colors. A position outside 0..20 updates colorIndex but leaves colorHex as it
     * was.
     */
    public void setColor(int index) {
        this.colorIndex = index;
        switch (index) {
            case 0:
                this.colorHex = "#000000";
                break;
            case 1:
                this.colorHex = "#ffffff";
                break;
            case 2:
                this.colorHex = "#62060f";
                break;
            case 3:
                this.colorHex = "#ff0000";
                break;
            case 4:
                this.colorHex = "#E91E63";
                break;
            case 5:
                this.colorHex = "#9C27B0";
                break;
            case 6:
                this.colorHex = "#673AB7";
                break;
            case 7:
                this.colorHex = "#3F51B5";
                break;
            case 8:
                this.colorHex = "#2196F3";
                break;
            case 9:
                this.colorHex = "#00BCD4";
                break;
            case 10:
                this.colorHex = "#009688";
                break;
            case 11:
                this.colorHex = "#4CAF50";
                break;
            case 12:
                this.colorHex = "#8BC34A";
                break;
            case 13:
                this.colorHex = "#00ff1e";
                break;
            case 14:
                this.colorHex = "#FFEB3B";
                break;
            case 15:
                this.colorHex = "#FFC107";
                break;
            case 16:
                this.colorHex = "#FF9800";
                break;
            case 17:
                this.colorHex = "#FF5722";
                break;
            case 18:
                this.colorHex = "#795548";
                break;
            case 19:
                this.colorHex = "#9E9E9E";
                break;
            case 20:
                this.colorHex = "#607D8B";
                break;
        }
    }

    /**
     * Loads the typeface for a position in the sorted fontFiles list; a position outside the list
     * throws IndexOutOfBoundsException from ArrayList.get.
     */
    public void setFont(int index) {
        this.fontIndex = index;
        this.typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/" + this.fontFiles.get(index));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.apply_addtxt) {
            // Apply needs at least one text change; otherwise it only shows the empty-sticker
            // message.
            if (textChanged){
                if (currentSticker.getText().equals("TAP TO ADD TEXT")){
                    // the selected sticker's own view, which need not be the newest one
                    for (StickerTextView stickerView : stickerViews.values()){
                        // The styler is found by value in each view's entries, so the view removed
                        // is the one that owns the selected sticker.
                        if (stickerView.entries.containsValue(currentSticker)){
                            stickerPanel.removeView(stickerView);
                        }
                    }
                }
                // drop placeholder stickers and hide borders before capturing the result
                for (int i=1;i<=stickerViews.size();i++){
                    // Placeholder views are removed and borders turned off so that neither the
                    // prompt text nor selection frames end up in the captured bitmap.
                    if (stickerViews.get(i).text.contains("TAP TO ADD TEXT")){
                        stickerPanel.removeView(stickerViews.get(i));
                    }
                    stickerViews.get(i).showBorder=false;
                }
                // The capture runs right away, but the fragment switch waits 300 ms on the handler
                // while the progress bar shows.
                captureStickerBitmap();
                try {
                    loadingProgress.setVisibility(View.VISIBLE);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EditorFragment fragment = new EditorFragment();
                            fragment.bitmap = appliedBitmap;
                            replaceFragment(fragment);
                            loadingProgress.setVisibility(View.INVISIBLE);
                        }
                    }, 300);
                    // Written as soon as the switch is scheduled, before the delayed Runnable has
                    // run.
                    settings.putBoolean("bitmapapplied",true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                Toast.makeText(activity,activity.getResources().getString(R.string.emptysticker),Toast.LENGTH_SHORT).show();
            }

        } else if (view.getId() == R.id.cancel_addtxt) {
            // Cancel returns the original background bitmap and drops every sticker.
            EditorFragment fragment = new EditorFragment();
            fragment.bitmap = backgroundBitmap;
            replaceFragment(fragment);
        } else if (view.getId() == R.id.imgtext_color) {
            // The color button toggles its picker: closed, it opens; open, it closes. Before any
            // sticker is tapped it only shows a message.
            if (noStickerTapped) {
                Toast.makeText(activity,activity.getResources().getString(R.string.emptysticker),Toast.LENGTH_SHORT).show();
            }else {
                this.colorRecycler.scrollToPosition(this.colorIndex);
                if (textEditLayout.getVisibility() == View.VISIBLE) {
                    textEditLayout.setVisibility(View.INVISIBLE);
                    textEditLayout.startAnimation(slideDownAnimation);
                }
                if (fontRecycler.getVisibility() == View.VISIBLE) {
                    fontRecycler.setVisibility(View.INVISIBLE);
                    fontRecycler.startAnimation(slideDownAnimation);
                }
                if (colorRecycler.getVisibility() == View.INVISIBLE) {
                    colorRecycler.setVisibility(View.VISIBLE);
                    float indicatorHeight = activity.getResources().getDimension(R.dimen.button_flat_height);
                    layoutAnimationSet = new AnimationSet(true);
                    // Constructor arguments of type 0 are absolute pixels, so each palette item
                    // slides up from button_flat_height pixels below to its place in 200 ms.
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, 0, 0, indicatorHeight, 0, 0);
                    translateAnimation.setDuration(200);
                    translateAnimation.setFillAfter(true);
                    layoutAnimationSet.addAnimation(translateAnimation);
                    // A delay of 0.25 starts each child a quarter of the 200 ms duration after the
                    // previous one, 50 ms apart.
                    colorRecycler.setLayoutAnimation(new LayoutAnimationController(layoutAnimationSet, 0.25f));
                    // Returning here skips the lines below, which would close the picker that was
                    // just opened.
                    return;
                }
                colorRecycler.setVisibility(View.INVISIBLE);
                colorRecycler.startAnimation(slideDownAnimation);
            }

        } else if (view.getId() == R.id.imgtext_font) {
            // Same toggle as the color button, except the list is not scrolled to the current font
            // first.
            if (noStickerTapped) {
                Toast.makeText(activity,activity.getResources().getString(R.string.emptysticker),Toast.LENGTH_SHORT).show();
            }else {
                if (textEditLayout.getVisibility() == View.VISIBLE) {
                    textEditLayout.setVisibility(View.INVISIBLE);
                    textEditLayout.startAnimation(slideDownAnimation);
                }
                if (colorRecycler.getVisibility() == View.VISIBLE) {
                    colorRecycler.setVisibility(View.INVISIBLE);
                    colorRecycler.startAnimation(slideDownAnimation);
                }

                if (fontRecycler.getVisibility() == View.INVISIBLE) {
                    fontRecycler.setVisibility(View.VISIBLE);
                    float indicatorHeight = activity.getResources().getDimension(R.dimen.button_flat_height);
                    layoutAnimationSet = new AnimationSet(true);
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, 0, 0, indicatorHeight, 0, 0);
                    translateAnimation.setDuration(200);
                    translateAnimation.setFillAfter(true);
                    layoutAnimationSet.addAnimation(translateAnimation);
                    fontRecycler.setLayoutAnimation(new LayoutAnimationController(layoutAnimationSet, 0.25f));
                    return;
                }
                fontRecycler.setVisibility(View.INVISIBLE);
                fontRecycler.startAnimation(slideDownAnimation);
            }

        }
        else if (view.getId() == R.id.imgtext_newtext){
            if (textEditLayout.getVisibility() == View.VISIBLE) {
                textEditLayout.setVisibility(View.INVISIBLE);
                textEditLayout.startAnimation(slideDownAnimation);
            }
            if (colorRecycler.getVisibility() == View.VISIBLE) {
                colorRecycler.setVisibility(View.INVISIBLE);
                colorRecycler.startAnimation(slideDownAnimation);
            }
            if (fontRecycler.getVisibility() == View.VISIBLE) {
                fontRecycler.setVisibility(View.INVISIBLE);
                fontRecycler.startAnimation(slideDownAnimation);
            }
            // Only the newest view is checked, so a new sticker is refused while the last one
            // created still shows the prompt.
            if (currentStickerView.text.equals("TAP TO ADD TEXT")){
                Toast.makeText(activity,activity.getResources().getString(R.string.emptysticker),Toast.LENGTH_SHORT).show();
            }else {
                addTextSticker();
            }
        }
        else if (view.getId()==R.id.text_sticker_panel){
            // A tap on empty panel area hides the keyboard and, when a sticker is selected, gives
            // an emptied sticker back its placeholder.
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            assert inputMethodManager != null;
            inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            if (!noStickerTapped){
                if (currentSticker.getText().equals("")){
                    currentSticker.setText("TAP TO ADD TEXT");
                }
            }
        }
    }

    /**
     * Lists every font file with a sample text drawn in that font; the item whose position equals
     * fontIndex gets the selected background.
     */
    private class FontAdapter extends RecyclerView.Adapter {
        private FontViewHolder lastHolder;
        private Context context;
        FontAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return fontFiles.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createFontViewHolder(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindFont((FontViewHolder) holder, position);
        }

        public void bindFont(FontViewHolder fontViewHolder, int position) {
            fontViewHolder.fontText.setText(R.string.sample_text);
            fontViewHolder.fontText.setTextColor(android.support.v4.content.ContextCompat.getColor(this.context, R.color.textColorPrimary));
            // The typeface is loaded from assets again on every bind, using the holder's adapter
            // position.
            fontViewHolder.fontTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/" + fontFiles.get(fontViewHolder.getAdapterPosition()));
            fontViewHolder.fontText.setTypeface(fontViewHolder.fontTypeface);
            TextView textView = fontViewHolder.fontText;
            int backgroundId = fontIndex == fontViewHolder.getAdapterPosition() ? R.drawable.fonts_backgrond_selected : R.drawable.fonts_backgrond;
            textView.setBackgroundResource(backgroundId);
        }

        public FontViewHolder createFontViewHolder(ViewGroup viewGroup, int viewType) {
            this.lastHolder = new FontViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fonts_item, viewGroup, false));
            return this.lastHolder;
        }

        class FontViewHolder extends RecyclerView.ViewHolder {

            TextView fontText;
            Typeface fontTypeface;

            FontViewHolder(View view) {
                super(view);
                fontText = (TextView) view.findViewById(R.id.editorimg_font_text);
            }
        }


    }

    /**
     * The colors array and the switch in setColor must stay in the same order, because positions
     * from this list are passed straight to setColor.
     */
    private class ColorAdapter extends RecyclerView.Adapter {
        private String[] colors = new String[]{"#000000","#ffffff","#62060f", "#ff0000", "#E91E63", "#9C27B0", "#673AB7", "#3F51B5", "#2196F3", "#00BCD4", "#009688", "#4CAF50", "#8BC34A", "#00ff1e", "#FFEB3B", "#FFC107", "#FF9800", "#FF5722", "#795548", "#9E9E9E", "#607D8B"};
        private ColorViewHolder lastHolder;

        ColorAdapter() {
        }

        @Override
        public int getItemCount() {
            return this.colors.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return this.createColorViewHolder(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            this.bindColor((ColorViewHolder) holder, position);
        }

        public void bindColor(ColorViewHolder colorViewHolder, int position) {
            colorViewHolder.colorView.setColorView(Color.parseColor(this.colors[position]));
            ColorsView_List colorView = colorViewHolder.colorView;
            // Only the item whose position equals colorIndex is drawn with the selected
            // background, which is why callers rebind the whole list after a change.
            int backgroundId = colorIndex == colorViewHolder.getAdapterPosition() ? R.drawable.colors_backgrond_selected : R.drawable.colors_backgrond;
            colorView.setBackgroundResource(backgroundId);
        }

        public ColorViewHolder createColorViewHolder(ViewGroup viewGroup, int viewType) {
            this.lastHolder = new ColorViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.color_item, viewGroup, false));
            return this.lastHolder;
        }

        class ColorViewHolder extends RecyclerView.ViewHolder {

            ColorsView_List colorView;

            ColorViewHolder(View view) {
                super(view);
                colorView = (ColorsView_List) view.findViewById(R.id.color_paint_item);
            }
        }

    }


    // A switch still pending from Apply is dropped once Back or Cancel has left this screen.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null removes every callback and message queued on this handler, including the
        // delayed fragment switch.
        handler.removeCallbacksAndMessages(null);
    }
}
