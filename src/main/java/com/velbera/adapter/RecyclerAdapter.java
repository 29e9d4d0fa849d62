/*
 * Shows the chat history as a list of bubbles, with each entry's alignment, colour and click
 * behaviour taken from its send flag and type. Pages of older history are put in front of the held
 * list, and a bind reads the entry at its position from that same list. Taps on server commands
 * are posted as events on the default EventBus. Long presses go to one callback that the screen
 * can set.
 */
package com.velbera.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velbera.helpter.EventData;
import com.velbera.helpter.MsgListFromServer;
import com.velbera.littleassistant.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import org.greenrobot.eventbus.EventBus;

/**
 * The chat list: the user's entries (send 0) on the right, the server's (send 1) on the left. A
 * server entry of type "copy" or "url" is shown as a link, and a tap posts it as that command.
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

    private final Context context;
    /**
     * Index 0 is the oldest entry loaded so far, because each older page is put in front.
     */
    private final List<MsgListFromServer.MsgData> dataList = new ArrayList<>();
    private BiConsumer<View, String> onLongClick;

    public RecyclerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Puts a page of older history before the entries already listed.
     */
    public void setList(List<MsgListFromServer.MsgData> list) {
        // The page keeps its own order ahead of the held entries: [c, d] plus page [a, b] gives
        // [a, b, c, d]. No notify happens here, so the caller must refresh the list.
        dataList.addAll(0, list);
    }

    /**
     * The live list is returned, not a copy, so changes made through it show only after a notify.
     */
    public List<MsgListFromServer.MsgData> getDataList() {
        return dataList;
    }

    public void clearList() {
        dataList.clear();
        notifyDataSetChanged();
    }

    /**
     * Told the entry's view and content when an entry is long-pressed.
     */
    public void setOnLongClick(BiConsumer<View, String> onLongClick) {
        this.onLongClick = onLongClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chat, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MsgListFromServer.MsgData data = dataList.get(position);
        // Only send 0 counts as the user's own entry; any other value is drawn as a server entry.
        boolean mine = data.getSend() == 0;
        ((LinearLayout) holder.itemView).setGravity(mine ? Gravity.END : Gravity.START);
        holder.content.setBackgroundResource(mine ? R.color.bubble_mine : R.color.bubble_server);
        // The title row is hidden when the title is null or empty.
        holder.title.setVisibility(TextUtils.isEmpty(data.getTitle()) ? View.GONE : View.VISIBLE);
        holder.title.setText(data.getTitle());
        holder.content.setText(data.getContent());
        // A command needs a server entry with a type of exactly "copy" or "url". Other types, and
        // all of the user's entries, stay as plain black text.
        boolean command = !mine && ("copy".equals(data.getType()) || "url".equals(data.getType()));
        holder.content.setTextColor(context.getColor(command ? R.color.link : R.color.black));
        // Views are reused, so non-commands get a null listener, or a reused view would keep
        // firing the previous entry's command.
        holder.content.setOnClickListener(command ? v -> EventBus.getDefault().post(new EventData(data.getType(), data.getContent())) : null);
        holder.content.setOnLongClickListener(v -> {
            if (onLongClick != null) {
                onLongClick.accept(v, data.getContent());
            }
            // The press is consumed even when no callback is set, so no click follows a long
            // press.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView content;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.item_title);
            content = itemView.findViewById(R.id.item_content);
        }
    }
}
