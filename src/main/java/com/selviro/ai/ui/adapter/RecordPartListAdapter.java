/*
 * Lists recorded segments, each showing a time formatted as hours, minutes and seconds, an
 * optional speaker icon and the segment text. The icon is looked up at runtime by a drawable name
 * built from the role number. It is hidden when the role is not positive or no drawable has that
 * name. At most one row is marked as playing: setPlayingPosition stores that row's index and asks
 * the affected rows to rebind, and binding colors the text of that row with the primary color and
 * every other row with the hint color. A tap passes the row's item to the listener.
 */
package com.selviro.ai.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import com.selviro.ai.R;
import com.selviro.ai.data.RecordPartListItem;
import com.selviro.ai.databinding.AiItemRecordPartBinding;
import com.selviro.ai.util.DateUtil;

import java.util.Objects;

public class RecordPartListAdapter extends ListAdapter<RecordPartListItem, RecyclerView.ViewHolder> {

    private OnItemClickListener onItemClickListener;
    /**
     * Adapter index of the playing row, or -1 for none. It is a position, not an id, so it marks
     * whatever item sits at that index.
     */
    private int playingPosition = -1;

    public RecordPartListAdapter() {
        super(new DiffUtil.ItemCallback<RecordPartListItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull RecordPartListItem oldItem, @NonNull RecordPartListItem newItem) {
                // Matched by id through Objects.equals, so two null ids also count as the same
                // item.
                return Objects.equals(oldItem.getId(), newItem.getId());
            }

            @Override
            public boolean areContentsTheSame(@NonNull RecordPartListItem oldItem, @NonNull RecordPartListItem newItem) {
                // Matched rows always rebind, which keeps the text, the icon and the highlight
                // current after each submission.
                return false;
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final RecordPartListItem item = getItem(position);
        final ItemViewHolder viewHolder = (ItemViewHolder) holder;

        // getTime is passed to a converter that treats it as milliseconds.
        viewHolder.binding.tvTime.setText(DateUtil.convertMillisecondsToHHMMSS(item.getTime()));
        // A role of 0 or below means the row gets no speaker icon.
        if (item.getRole() > 0) {
            // Speaker icon is looked up by name from the role number
            final int resId = viewHolder.itemView.getContext().getResources().getIdentifier(
                    "ai_ic_speaker_" + item.getRole(),
                    "drawable",
                    viewHolder.itemView.getContext().getPackageName()
            );

            // getIdentifier returns 0 when no resource has that name, so role 7 with no
            // ai_ic_speaker_7 drawable hides the icon instead of failing.
            if (resId == 0) {
                viewHolder.binding.ivSpeaker.setVisibility(View.GONE);
            } else {
                viewHolder.binding.ivSpeaker.setImageResource(resId);
                viewHolder.binding.ivSpeaker.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.binding.ivSpeaker.setVisibility(View.GONE);
        }
        viewHolder.binding.tvSrc.setText(item.getData());

        // Both branches set a color because view holders are reused, and without the else a
        // recycled row could keep the highlight.
        if(position == playingPosition) {
            viewHolder.binding.tvSrc.setTextColor(viewHolder.itemView.getContext().getColor(R.color.ai_primary_color));
        } else {
            viewHolder.binding.tvSrc.setTextColor(viewHolder.itemView.getContext().getColor(R.color.ai_hint_text_color));
        }
        // The listener is read at tap time, and item is the segment captured for this row.
        viewHolder.setOnClickListener(view -> {
            if (onItemClickListener == null) {
                return;
            }

            onItemClickListener.onClick(item);
        });

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final AiItemRecordPartBinding binding = AiItemRecordPartBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ItemViewHolder(binding);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        AiItemRecordPartBinding binding;
        public ItemViewHolder(@NonNull AiItemRecordPartBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void setOnClickListener(View.OnClickListener listener) {
            binding.getRoot().setOnClickListener(listener);
        }
    }

    public interface OnItemClickListener {
        void onClick(RecordPartListItem item);
    }

    /**
     * Moves the highlight to another row by rebinding only the old row and the new row.
     */
    public void setPlayingPosition(int position) {
        // Passing the current index returns early, which avoids two useless rebinds.
        if(this.playingPosition == position) {
            return;
        }

        // The old index is saved before it is overwritten, so the previous row can be told to drop
        // its highlight.
        final int lastPosition = this.playingPosition;
        this.playingPosition = position;

        // Example: moving from 2 to 5 notifies rows 2 and 5, moving from -1 to 0 notifies only row
        // 0, and passing -1 clears the highlight and notifies only the old row.
        if(lastPosition >= 0) {
            notifyItemChanged(lastPosition);
        }

        if(playingPosition >= 0) {
            notifyItemChanged(playingPosition);
        }
    }
}
