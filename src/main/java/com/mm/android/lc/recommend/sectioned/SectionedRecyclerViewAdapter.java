/*
 * Positions are resolved by walking the sections in order and adding each one's header plus items
 * until the position falls inside one. getItemCount, getItemViewType, getSectionItemViewType and
 * onBindViewHolder each repeat that walk, and onCreateViewHolder decodes the section and row kind
 * back from the view type. Sections are read live, so after addSection or removeAllSections the
 * adapter must be notified for the list to match.
 */
package com.mm.android.lc.recommend.sectioned;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins sections into one list. Each section gives one header row and its item rows, in the
 * order the sections were added. A row's view type is sectionIndex * 2, plus 1 for item rows, so
 * each section inflates its own two layouts.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 2;

    private final List<BaseSectionAdapter> sections = new ArrayList<>();

    public void addSection(BaseSectionAdapter section) {
        sections.add(section);
    }

    public void removeAllSections() {
        sections.clear();
    }

    /**
     * TYPE_HEADER for a section's header row, TYPE_ITEM for its item rows, -1 past the end.
     */
    public int getSectionItemViewType(int position) {
        // Example: sections with 2 and 3 items give position 0 as a header and 1–2 as items, then
        // 3 as a header and 4–6 as items of the second section; position 4 lies in 3 ≤ 4 < 3+4 and
        // is not that section's start, so it is TYPE_ITEM.
        int start = 0;
        for (BaseSectionAdapter section : sections) {
            int size = 1 + section.getItemCount();
            if (position < start + size) {
                return position == start ? TYPE_HEADER : TYPE_ITEM;
            }
            start += size;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (BaseSectionAdapter section : sections) {
            count += 1 + section.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int start = 0;
        for (int i = 0; i < sections.size(); i++) {
            int size = 1 + sections.get(i).getItemCount();
            if (position < start + size) {
                // In the same example, position 3 gives 1*2+0 = 2 and position 4 gives 1*2+1 = 3,
                // so the second section's rows never share recycled holders with the first
                // section's.
                return i * 2 + (position == start ? 0 : 1);
            }
            start += size;
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reverses getItemViewType: viewType 3 gives section 3/2 = 1 and, being odd, an item
        // layout.
        BaseSectionAdapter section = sections.get(viewType / 2);
        boolean header = viewType % 2 == 0;
        View view = LayoutInflater.from(parent.getContext()).inflate(
                header ? section.getHeaderLayoutId() : section.getItemLayoutId(), parent, false);
        return header ? section.createHeaderHolder(view) : section.createItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int start = 0;
        for (BaseSectionAdapter section : sections) {
            int size = 1 + section.getItemCount();
            if (position < start + size) {
                if (position == start) {
                    section.bindHeader(holder);
                } else {
                    // Converts to the item's index within its section: position 5 in the example
                    // is 5 - 3 - 1 = 1, the section's second item.
                    section.bindItem(holder, position - start - 1);
                }
                return;
            }
            start += size;
        }
    }
}
