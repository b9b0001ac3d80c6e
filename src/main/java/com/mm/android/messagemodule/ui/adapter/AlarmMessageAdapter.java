package com.mm.android.messagemodule.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.display.MessageDisplayHelper;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.entity.message.MessageCategory;
import com.mm.android.mobilecommon.entity.message.MessageEntity;
import com.mm.android.mobilecommon.viewholder.CommonViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Rows of one day's alarm messages: title, time, cover (the thumbnail when there is one), an
 * unread mark and, in edit mode, a check box per row. Selection is kept by message id.
 */
public class AlarmMessageAdapter extends BaseListAdapter<MessageEntity> {
    /** True while rows show check boxes; the fragment reads it. */
    public boolean editMode = false;

    private final String deviceType;
    private final SwipeDeleteListener swipeDeleteListener;
    private final Set<Long> selectedIds = new LinkedHashSet<>();
    private boolean sweepEnable = true;

    public AlarmMessageAdapter(int layoutId, List<MessageEntity> data, String deviceType, Context context,
                               SwipeDeleteListener listener) {
        super(layoutId, data, context);
        this.deviceType = deviceType;
        this.swipeDeleteListener = listener;
    }

    /** Whether a row may be swiped open to delete it (never in edit mode). */
    public void setSweepEnable(boolean enable) {
        this.sweepEnable = enable;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!editMode) {
            selectedIds.clear();
        }
        notifyDataSetChanged();
    }

    public void resetSelection() {
        selectedIds.clear();
        notifyDataSetChanged();
    }

    public void selectAll(boolean select) {
        selectedIds.clear();
        if (select) {
            for (MessageEntity message : data) {
                selectedIds.add(message.getId());
            }
        }
        notifyDataSetChanged();
    }

    /** True when every row is selected (and there is at least one row). */
    public boolean isAllSelected() {
        return !data.isEmpty() && getSelectedItems().size() == data.size();
    }

    /** The selected messages in list order. */
    public List<MessageEntity> getSelectedItems() {
        List<MessageEntity> selected = new ArrayList<>();
        for (MessageEntity message : data) {
            if (selectedIds.contains(message.getId())) {
                selected.add(message);
            }
        }
        return selected;
    }

    /** Drops selections of messages that are no longer in the list and closes an open row. */
    public void refreshState() {
        Set<Long> present = new LinkedHashSet<>();
        for (MessageEntity message : data) {
            present.add(message.getId());
        }
        selectedIds.retainAll(present);
        swipeOpenPosition = -1;
    }

    @Override
    public void bindView(CommonViewHolder holder, final MessageEntity message, int position, ViewGroup parent) {
        TextView messageTv = (TextView) holder.getView(R.id.message_tv);
        TextView timeTv = (TextView) holder.getView(R.id.time_tv);
        CheckBox deleteCheckbox = (CheckBox) holder.getView(R.id.delete_checkbox);
        ImageView iconView = (ImageView) holder.getView(R.id.icon_view);
        ImageView markImg = (ImageView) holder.getView(R.id.mark_img);
        ImageView arrowImg = (ImageView) holder.getView(R.id.arrow_img);

        messageTv.setText(MessageDisplayHelper.getMessageTitle(context, message));
        timeTv.setText(new SimpleDateFormat("yy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date(message.getTime())));

        String thumbUrl = message.getThumbUrl();
        if (TextUtils.isEmpty(thumbUrl)) {
            iconView.setImageResource(MessageDisplayHelper.getDeviceCover(message.getAlarmTypeStr(), deviceType));
        } else {
            ImageLoader.getInstance().displayImage(thumbUrl, iconView);
        }

        // The listener is cleared before the state is set, so recycling a row does not report a
        // change for the message it showed before.
        deleteCheckbox.setOnCheckedChangeListener(null);
        deleteCheckbox.setChecked(selectedIds.contains(message.getId()));
        deleteCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedIds.add(message.getId());
                } else {
                    selectedIds.remove(message.getId());
                }
            }
        });
        deleteCheckbox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        arrowImg.setVisibility(editMode ? View.GONE : View.VISIBLE);
        markImg.setVisibility(!editMode && message.getReadStatus() == MessageCategory.ReadStatus.Unread
                ? View.VISIBLE : View.GONE);
    }
}
