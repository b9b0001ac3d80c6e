/*
 * Bottom dialog built from its fragment arguments. "BUTTON_KEY_LIST" becomes one full-width button
 * per CommonMenu4Lc item, while "TITLE" and "MESSAGE" each fill their text view or hide it.
 * onCreateView stores the inflater and binds the views before setupContent, which needs both.
 * Buttons report clicks to this dialog as their OnClickListener. Taps on the root view or outside
 * the window dismiss it only when cancelOnTouchOutside is true.
 */
package com.mm.android.lc.usermanager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.commonlib.base.BaseDialogFragment;
import com.mm.android.lc.R;
import com.mm.android.lc.utils.CommonMenu4Lc;

import java.util.List;

public abstract class BottomAlarmDialog<T> extends BaseDialogFragment implements View.OnClickListener{
    
    /**
     * False by default. It is read once in onViewCreated for outside touches and again on each
     * root-view tap, so it must be set before the view is created to affect both.
     */
    boolean cancelOnTouchOutside = false;
    
    private TextView titleView;
    
    private TextView messageView;
    
    private List<CommonMenu4Lc> menuItems;
    
    private ViewGroup buttonContainer;
    
    private LayoutInflater inflater;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.checks_dialog);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bottom_layout,container,false);
        this.inflater = inflater;
        bindViews(view);
        setupContent();
        return view;
    }
    
    private void bindViews(View view) {
        titleView = (TextView)view.findViewById(R.id.dialog_bottom_title);
        messageView = (TextView)view.findViewById(R.id.dialog_bottom_message);
        buttonContainer = (ViewGroup)view.findViewById(R.id.comm);
    }
    
    private void setupContent(){
        // Without arguments no buttons are added, and the title and message keep their layout
        // state.
        if(getArguments() == null){
            return;
        }
        if(getArguments().containsKey("BUTTON_KEY_LIST")){
            menuItems = getArguments().getParcelableArrayList("BUTTON_KEY_LIST");
            if(menuItems != null && !menuItems.isEmpty()){
                for(CommonMenu4Lc item : menuItems){
                    // Each item adds one button in list order, e.g. two items give two stacked
                    // buttons; an empty or null list adds none.
                    Button button = (Button)inflater.inflate(R.layout.dialog_bottom_item_layout, null);
                    button.setText(item.getText());
                    button.setTextAppearance(getActivity(), item.getTextAppearance());
                    button.setBackgroundResource(item.getBackgroundResId());
                    // The tag lets the click handler find which menu item was pressed.
                    button.setTag(item);
                    button.setOnClickListener(this);
                    LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    buttonContainer.addView(button,buttonLayoutParams);
                }
            }
        }
        
        if(getArguments().containsKey("TITLE")){
            Object title = getArguments().get("TITLE");
            // An Integer is used as a string resource id and a String as literal text; a value of
            // any other type leaves the view visible with its layout text.
            if(title instanceof Integer){
                titleView.setText((int)title);
            }else if(title instanceof String){
                titleView.setText((String)title);
            }
        }else{
            titleView.setVisibility(View.GONE);
        }
        
        if(getArguments().containsKey("MESSAGE")){
            Object msg = getArguments().get("MESSAGE");
            if(msg instanceof Integer){
                messageView.setText((int)msg);
            }else if(msg instanceof String){
                messageView.setText((String)msg);
            }
        }else{
            messageView.setVisibility(View.GONE);
        }
    }
    
    private View.OnClickListener outsideClickListener = new DialogClickListener(BottomAlarmDialog.this);
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applies the flag to touches outside the dialog window; the root-view listener below
        // handles taps inside the layout that no button takes.
        getDialog().setCanceledOnTouchOutside(cancelOnTouchOutside);
        
        view.setOnClickListener(outsideClickListener);
    }


    /** A tap outside the buttons closes the dialog when cancelOnTouchOutside is set. */
    static class DialogClickListener implements View.OnClickListener {
        /**
         * A static nested class, so it holds only this explicit reference to the dialog it closes.
         */
        private final BottomAlarmDialog<?> owner;

        DialogClickListener(BottomAlarmDialog<?> owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            if (owner.cancelOnTouchOutside) {
                owner.dismiss();
            }
        }
    }
}
