package com.example.shiftuilib.custom_view_lib;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextWatcher;
import android.transition.TransitionManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.shiftuilib.R;
import com.example.shiftuilib.adapters_lib.iGeneralAdapterULIB;
import com.example.shiftuilib.helpers_lib.FilterListTextWatcherULIB;
import com.example.shiftuilib.helpers_lib.KeyboardUtilsULIB;
import com.example.shiftuilib.helpers_lib.iItemToBeFilteredULIB;

import java.util.ArrayList;
import java.util.List;

/**
 * A drawer shown as a full screen dialog overlay. It holds a title, an optional subtitle and icon,
 * a search field filtering the items and a {@link RecyclerView} showing the items through the assigned adapter.
 * <p>
 * The drawer starts collapsed at half the height; a vertical fling expands or collapses it,
 * a tap outside of the drawer clears the search field and dismisses the dialog.
 * </p>
 */
public class DrawerViewULIB<T extends iItemToBeFilteredULIB> extends DialogFragment {

    /**
     * @param isSearchPresent determines whether the {@link DrawerViewULIB#etSearch} is present in the view {@code true}
     *                        or missing {@code false}. It is used when there is a need to remove completely
     *                        the field without allow the user to draw it on expanding gesture.
     */
    private boolean isSearchPresent = true;

    private Drawable drBackground;
    private int clWindow;

    private Drawable drBackgroundExpanded;
    private ConstraintLayout layContainer;
    private ConstraintLayout layDrawer;


    /**
     * @param isExpanded default set to false
     */
    private boolean isExpanded;

    private RecyclerView rvItems;
    private iGeneralAdapterULIB<T> adapterULIB;
    private List<T> items;


    private int clTitle;
    private Drawable drTitle;
    private String titleText;
    private TextView tvTitle;
    private ImageView ivTitle;
    private String subtitleText;
    private TextView tvSubTitle;


    private Drawable drExpand;
    private ImageView ivExpand;
    private int clSearchHint;
    private int clSearchText;
    private Drawable drSearch;
    private Drawable drSearchBackground;
    private EditText etSearch;
    private String hintSearchText;


    /**
     * Bound to the main looper so the delayed keyboard hide runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    //Initialize
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set here because it has to be in place before onCreateDialog builds the
        // dialog.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogDrawer);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before content is set, which is why this happens
        // here, before the dialog receives the fragment's view.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogDrawer;
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The window fills the screen so touches outside the drawer land on the root view and
            // reach the tap detector.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            //pan the window so the focused search field stays visible when the keyboard is shown
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            // A transparent window background leaves only the layout's own colours and shapes
            // visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    //Inflate
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_drawer_view_ulib_dialog, container, false);
        //initialize fields
        layDrawer = rootView.findViewById(R.id.lay_drawer_ulib);
        layContainer = rootView.findViewById(R.id.container);
        rvItems = rootView.findViewById(R.id.rv_items_drawer_ulib);
        tvTitle = rootView.findViewById(R.id.tv_title_drawer_ulib);
        ivTitle = rootView.findViewById(R.id.iv_title_icon_drawer_ulib);
        ivExpand = rootView.findViewById(R.id.iv_expand_icon_drawer_ulib);
        etSearch = rootView.findViewById(R.id.et_search_drawer_ulib);
        tvSubTitle = rootView.findViewById(R.id.tv_subtitle_drawer_ulib);

        // Each new view starts collapsed, matching the half height the layout opens with.
        isExpanded = false;


        //Listeners
        GestureDetectorCompat gestRoot = new GestureDetectorCompat(getContext(), new MyGestureLayoutListener());
        // Returning true keeps the following events of a gesture coming to this detector; without
        // it a tap or fling on the background would not be recognised.
        rootView.setOnTouchListener((v, e) -> {
            gestRoot.onTouchEvent(e);
            return true;
        });

        GestureDetectorCompat gest = new GestureDetectorCompat(getContext(), new MyGestureFlingListener());
        // Consuming every event, ACTION_DOWN included, lets the detector see the whole gesture; it
        // also keeps touches on the drawer from reaching the root listener, so tapping the drawer
        // never dismisses the dialog.
        layDrawer.setOnTouchListener((v, e) -> {
            gest.onTouchEvent(e);
            return true;
        });

        /*
         * Apply attributes set before the view was created.
         */
        setClWindow(clWindow);
        setDrBackground(this.drBackground);
        setTitleText(this.titleText);
        setSubTitleText(this.subtitleText);
        setClTitle(this.clTitle);
        setDrTitle(this.drTitle);
        setHintSearchText(this.hintSearchText);
        setClSearchHint(this.clSearchHint);
        setClSearchText(this.clSearchText);
        setDrExpand(this.drExpand);
        // A null search icon would clear the one from the XML, so only a given icon is applied.
        if (this.drSearch != null)
            setDrSearch(this.drSearch);
        setDrSearchBackground(this.drSearchBackground);

        // The adapter is assigned before the items so that setItems can hand them to it and attach
        // the search filter, both of which are skipped while no adapter is set.
        setAdapterULIB(this.adapterULIB);
        if (this.items != null)
            setItems(this.items);

        return rootView;
    }


    //method triggers the resize according to the expansion state.
    private void updateViewHeight(boolean expandState) {
        // Repeated flings in the same direction return here, so the transition, background swap
        // and delayed keyboard hide run only on a real state change.
        if (isExpanded == expandState)
            return;
        this.isExpanded = expandState;

        ConstraintSet newConstraints = new ConstraintSet();
        // Cloning the current constraints keeps every other rule of the layout, so only the
        // drawer's bottom anchor and height change.
        newConstraints.clone(layContainer);

        if (expandState) {
            layDrawer.setBackground(drBackgroundExpanded != null ? drBackgroundExpanded : ContextCompat.getDrawable(layDrawer.getContext(), R.drawable.background_drawer_expanded_ulib));
            // The bottom edge stays anchored to the container in both states, so changing the
            // percent height grows or shrinks the drawer from the bottom up.
            newConstraints.connect(layDrawer.getId(), ConstraintSet.BOTTOM, layContainer.getId(), ConstraintSet.BOTTOM, 0);
            newConstraints.constrainPercentHeight(layDrawer.getId(), 0.999f);
            setVisibilityToSearch(View.VISIBLE);
        } else {
            layDrawer.setBackground(drBackground != null ? drBackground : ContextCompat.getDrawable(layDrawer.getContext(), R.drawable.background_drawer_ulib));
            newConstraints.connect(layDrawer.getId(), ConstraintSet.BOTTOM, layContainer.getId(), ConstraintSet.BOTTOM, 0);
            newConstraints.constrainPercentHeight(layDrawer.getId(), 0.5f);
            setVisibilityToSearch(View.GONE);
            // The field is GONE when collapsed, so its focus is dropped as well.
            etSearch.clearFocus();
        }

        // The delayed transition must begin before the new constraints are applied, otherwise the
        // height change jumps instead of animating.
        TransitionManager.beginDelayedTransition(layContainer);

        // When collapsed the scrollbars fade; when expanded they stay visible.
        rvItems.setScrollbarFadingEnabled(!expandState);

        newConstraints.applyTo(layContainer);

        //hide the keyboard once the transition has finished
        handler.postDelayed(() -> KeyboardUtilsULIB.hideSoftKeyboard(etSearch, etSearch.getContext()), 600);
    }

    private void setVisibilityToSearch(int visibility) {
        // Once the search field is marked absent, visibility changes are ignored and it stays
        // GONE.
        if (isSearchPresent)
            etSearch.setVisibility(visibility);
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setItems(@NonNull List<T> items) {
        // The list is copied, so later changes to the caller's list do not reach the drawer; a
        // null list throws from the copy constructor.
        items = new ArrayList<>(items);
        this.items = items;

        if (adapterULIB != null) {
            adapterULIB.setItems(items);
        }

        setEtTextChangeListener(items);
    }

    public List<T> getItems() {
        // Null until an adapter is assigned; after that the list comes from the adapter, not from
        // the stored field.
        if (adapterULIB == null)
            return null;
        return adapterULIB.getItems();
    }

    public void setAdapterULIB(iGeneralAdapterULIB<T> adapterULIB) throws ClassCastException {
        this.adapterULIB = adapterULIB;
        if (rvItems != null) {
            // Any adapter that is not also a RecyclerView.Adapter fails on this cast with a
            // ClassCastException.
            rvItems.setAdapter((RecyclerView.Adapter) adapterULIB);
        }
    }

    public void setEtTextChangeListener(List<T> items) {
        if (adapterULIB == null || etSearch == null)
            return;
        TextWatcher textWatcher = new FilterListTextWatcherULIB<>(items, adapterULIB);
        etSearch.addTextChangedListener(textWatcher);
    }

    public int getClWindow() {
        return clWindow;
    }

    public void setClWindow(int clWindow) {
        this.clWindow = clWindow;
        // A value of 0, the default, leaves the colour from the XML in place.
        if (layContainer != null && clWindow != 0)
            layContainer.setBackgroundColor(clWindow);
        //else - will be set by the XML
    }

    public int getClTitle() {
        return clTitle;
    }

    public void setClTitle(int clTitle) {
        this.clTitle = clTitle;
        if (tvTitle != null && clTitle != 0)
            tvTitle.setTextColor(clTitle);
        //else - will be set by the XML
    }

    public int getClSearchHint() {
        return clSearchHint;
    }

    public void setClSearchHint(int clSearchHint) {
        this.clSearchHint = clSearchHint;
        if(etSearch != null && clSearchHint != 0)
            etSearch.setHintTextColor(clSearchHint);
        //else - will be set by the XML
    }

    public int getClSearchText() {
        return clSearchText;
    }

    public void setClSearchText(int clSearchText) {
        this.clSearchText = clSearchText;
        if(etSearch != null && clSearchText != 0)
            etSearch.setTextColor(clSearchText);
        //else - will be set by the XML
    }

    public Drawable getDrBackground() {
        return drBackground;
    }

    public void setDrBackground(Drawable drBackground) {
        this.drBackground = drBackground;
        if (layDrawer != null && drBackground != null)
            layDrawer.setBackground(drBackground);
    }

    public Drawable getDrBackgroundExpanded() {
        return drBackgroundExpanded;
    }

    public void setDrBackgroundExpanded(Drawable drBackgroundExpanded) {
        // Null is ignored and the previous drawable is kept.
        if (drBackgroundExpanded != null)
            this.drBackgroundExpanded = drBackgroundExpanded;
    }

    public Drawable getDrTitle() {
        return drTitle;
    }

    public void setDrTitle(Drawable drTitle) {
        this.drTitle = drTitle;
        if(ivTitle == null)
            return;

        // A null icon hides the view completely instead of leaving an empty slot.
        if (drTitle == null)
            ivTitle.setVisibility(View.GONE);
        else {
            ivTitle.setVisibility(View.VISIBLE);
            ivTitle.setImageDrawable(drTitle);
        }
    }

    public Drawable getDrExpand() {
        return drExpand;
    }

    public void setDrExpand(Drawable drExpand) {
        // Null is ignored, so the current expand icon stays.
        if(drExpand == null)
            return;

        this.drExpand = drExpand;
        if (ivExpand != null)
            ivExpand.setImageDrawable(drExpand);
    }


    public Drawable getDrSearch() {
        return drSearch;
    }

    public void setDrSearch(Drawable drSearch) {
        this.drSearch = drSearch;
        if (etSearch != null)
            etSearch.setCompoundDrawablesRelativeWithIntrinsicBounds(drSearch, null, null, null);
    }

    public Drawable getDrSearchBackground() {
        return drSearchBackground;
    }

    public void setDrSearchBackground(Drawable drSearchBackground) {
        // Null is ignored and the current background is kept.
        if(drSearchBackground == null)
            return;

        this.drSearchBackground = drSearchBackground;
        if (etSearch != null)
            etSearch.setBackground(drSearchBackground);

    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
        if(tvTitle != null)
            tvTitle.setText(titleText);
    }

    public String getSubTitleText() {
        return subtitleText;
    }

    public void setSubTitleText(String subtitleText) {
        this.subtitleText = subtitleText;
        if(tvSubTitle != null)
            tvSubTitle.setText(subtitleText);
    }

    public String getHintSearchText() {
        return hintSearchText;
    }

    public void setHintSearchText(String hintSearchText) {
        this.hintSearchText = hintSearchText;
        if(etSearch != null)
            etSearch.setHint(hintSearchText);
    }

    public String getSearchText() {
        return etSearch.getText().toString();
    }

    public void setSearchText(String text) {
        if (etSearch != null)
            etSearch.setText(text);
    }

    /**
     * If the views is initialized it will set visibility of the searchView based upon parameter.
     * Setting it to {@code View.VISIBLE} will show the element.
     * Setting it to {@code View.INVISIBLE} will hide the view but keep its space.
     * Setting it to {@code View.GONE} will hide the view completely, folds it and no space left.
     * @param visibility {@code View.GONE, View.INVISIBLE, View.VISIBLE)}
     */
    public void setVisibilityToSearchField(int visibility) {
        if (etSearch != null && isSearchPresent)
            etSearch.setVisibility(visibility);
    }

    /**
     * Removes the search field from the view.
     * @param isSearchPresent determines whether the {@link DrawerViewULIB#etSearch} is present in the view {@code true}
     *                        or missing {@code false}.
     *                        In the latter case the space for the {@link DrawerViewULIB#etSearch} won't be allocated on
     *                        subsequent changes. The setter {@link DrawerViewULIB#setVisibilityToSearchField(int)}
     *                        shall still execute successfully, but on no effect.
     */
    public void isSearchPresent(boolean isSearchPresent) {
        this.isSearchPresent = isSearchPresent;
        // Passing true does not show the field again; it only lets later visibility calls take
        // effect.
        if (!isSearchPresent && etSearch != null)
            etSearch.setVisibility(View.GONE);
    }

    /**
     * Gesture based listener detecting vertical flings on the drawer to expand or collapse it.
     */
    class MyGestureFlingListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Screen y grows downward, so a negative vertical velocity is an upward fling, which
            // expands the drawer; any downward fling collapses it.
            updateViewHeight(velocityY < 0);
            return true;
        }
    }

    /**
     * Gesture based listener used as a tap detector on the layout background.
     */
    class MyGestureLayoutListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            // Clearing the text runs the attached text watchers with an empty query before the
            // dialog closes.
            etSearch.setText("");                                                   //clear the field if filled with text.
            KeyboardUtilsULIB.hideSoftKeyboard(etSearch, etSearch.getContext());    //hide the virtual keyboard if active.
            dismiss();                                                              //close the dialog.

            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Same rule as the drawer listener: an upward fling on the background expands and a
            // downward one collapses.
            updateViewHeight(velocityY < 0);
            return true;
        }
    }
}
