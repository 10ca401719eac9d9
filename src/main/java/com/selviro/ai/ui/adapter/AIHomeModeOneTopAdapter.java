/*
 * Renders a single top row with the user avatar and entry points for conversation translation,
 * text translation and AI chat, and forwards taps to a Listener. Its state is the avatar URL and
 * two visibility flags. Each setter ignores an unchanged value; otherwise it updates the field and
 * asks for row 0 to be rebound. An avatar change carries a payload, so only the image is reloaded.
 * A visibility change triggers a full bind, which reapplies every click listener and both
 * visibilities.
 */
package com.selviro.ai.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selviro.ai.R;
import com.selviro.ai.databinding.AiItemHomeModeOneTopBinding;

import java.util.List;

public class AIHomeModeOneTopAdapter extends RecyclerView.Adapter<AIHomeModeOneTopAdapter.ViewHolder> {
    /**
     * This is the payload tag for avatar changes, and it is the only payload this adapter ever
     * sends.
     */
    private static final String PAYLOAD_AVATAR = "avatar";
    private final Listener listener;
    private String avatarUrl;
    /**
     * Both optional entries start shown until a setter hides them.
     */
    private boolean textTranslationVisible = true;
    private boolean aiChatVisible = true;

    public AIHomeModeOneTopAdapter(Listener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AiItemHomeModeOneTopBinding binding = AiItemHomeModeOneTopBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        bind(holder);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Here a non-empty payload list can only come from setAvatarUrl, so only the image is
        // refreshed. An empty list, as on the first bind or after a visibility setter, runs the
        // full bind.
        if (payloads.isEmpty()) {
            bind(holder);
        } else {
            bindAvatar(holder);
        }
    }

    private void bind(ViewHolder holder) {
        bindAvatar(holder);
        holder.binding.ivUserAvatar.setOnClickListener(v -> {
            if (listener != null) {
                listener.onUserAvatarClick();
            }
        });
        holder.binding.llConversationTranslation.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConversationTranslationClick();
            }
        });
        holder.binding.llTextTranslation.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTextTranslationClick();
            }
        });
        holder.binding.llAiChat.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAiChatClick();
            }
        });
        // GONE takes a hidden entry out of the layout entirely, so the remaining entries close the
        // gap instead of leaving blank space.
        holder.binding.llTextTranslation.setVisibility(textTranslationVisible ? View.VISIBLE : View.GONE);
        holder.binding.llAiChat.setVisibility(aiChatVisible ? View.VISIBLE : View.GONE);
    }

    private void bindAvatar(ViewHolder holder) {
        // Null and empty both mean no avatar. Any pending Glide request is cleared first, so an
        // earlier load for this view cannot finish later and replace the default drawable.
        if (TextUtils.isEmpty(avatarUrl)) {
            Glide.with(holder.binding.ivUserAvatar).clear(holder.binding.ivUserAvatar);
            holder.binding.ivUserAvatar.setImageResource(R.drawable.ai_ic_avatar);
        } else {
            // The default drawable is shown while the image loads and is kept if the load fails.
            Glide.with(holder.binding.ivUserAvatar)
                    .load(avatarUrl)
                    .placeholder(R.drawable.ai_ic_avatar)
                    .error(R.drawable.ai_ic_avatar)
                    .into(holder.binding.ivUserAvatar);
        }
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    public void setAiChatVisible(boolean aiChatVisible) {
        if (this.aiChatVisible == aiChatVisible) {
            return;
        }
        this.aiChatVisible = aiChatVisible;
        notifyItemChanged(0);
    }

    public void setAvatarUrl(String avatarUrl) {
        // TextUtils.equals treats two nulls as equal, so clearing an already empty URL does
        // nothing. Null against an empty string still notifies, although both end up showing the
        // default image.
        if (TextUtils.equals(this.avatarUrl, avatarUrl)) {
            return;
        }
        this.avatarUrl = avatarUrl;
        notifyItemChanged(0, PAYLOAD_AVATAR);
    }

    public void setTextTranslationVisible(boolean textTranslationVisible) {
        if (this.textTranslationVisible == textTranslationVisible) {
            return;
        }
        this.textTranslationVisible = textTranslationVisible;
        notifyItemChanged(0);
    }

    public interface Listener {
        void onConversationTranslationClick();

        void onTextTranslationClick();

        void onAiChatClick();

        void onUserAvatarClick();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final AiItemHomeModeOneTopBinding binding;

        ViewHolder(AiItemHomeModeOneTopBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
