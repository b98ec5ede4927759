/*
 * Flattens contact, group and chat-history search results into one RecyclerView list of section
 * titles, result rows and "more" rows. One of the two notifyDataChanged overloads rebuilds
 * resultEntries and stores the keyword, then triggers a full refresh. getItemViewType reports each
 * entry's Type ordinal, which onCreateViewHolder maps to one of three layouts and onBindViewHolder
 * switches on again to fill the views. Result text goes through setHighLight, which colors the
 * stored keyword. Row clicks are forwarded to the CallBack, which is looked up at click time
 * rather than at bind time.
 */
package com.yuntongxun.plugin.search.ui.search;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.im.common.base.RongXinPortraitureUtils;
import com.yuntongxun.plugin.search.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the raw RecyclerView.Adapter type, so onBindViewHolder casts the holder itself. Each cast
 * relies on onCreateViewHolder having built the matching holder for that entry's type.
 */
public class SearchResultAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Stays null until the first notifyDataChanged call, and getItemCount reports 0 until then.
     */
    private List<SearchResultEntry> resultEntries;
    /**
     * Read by setHighLight at bind time, so rows bound after a refresh use the newest keyword.
     */
    private String keyword;
    private CallBack callBack;

    public SearchResultAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is the Type ordinal returned by getItemViewType, so both sides stay
        // consistent even if the enum is reordered.
        if (viewType == SearchResultEntry.Type.TITLE.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.ytx_layout_search_title, parent, false);
            return new SearchTitleViewHolder(view);
        } else if (viewType == SearchResultEntry.Type.CONTACT.ordinal() ||
                viewType == SearchResultEntry.Type.GROUP.ordinal() ||
                viewType == SearchResultEntry.Type.CHAT_HISTORY.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.ytx_layout_search_result_item, parent, false);
            return new SearchResultViewHolder(view);
        } else {
            // Every type not matched above, in practice the three MORE_* types, falls through to
            // the "more" layout.
            View view = LayoutInflater.from(context).inflate(R.layout.ytx_layout_search_more, parent, false);
            return new SearchMoreViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The entry is final so that the click listeners created below can capture it for this
        // position.
        final SearchResultEntry entry = resultEntries.get(position);
        switch (entry.getType()) {
            case TITLE:
                SearchTitleViewHolder titleViewHolder = (SearchTitleViewHolder) holder;
                // Hides the separator only on the very first row, so the top section title has no
                // line above it while later titles do.
                titleViewHolder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                titleViewHolder.searchTitleTv.setText(entry.getName());
                break;
            case CONTACT:
                SearchResultViewHolder contactViewHolder = (SearchResultViewHolder) holder;
                // The file transfer assistant's id gets a fixed icon instead of a photo loaded
                // through GlideHelper.
                if ("~ytxfa".equals(entry.getId())) {
                    contactViewHolder.avatar.setImageResource(R.drawable.transfer_file_icon);
                } else {
                    GlideHelper.display(context, entry.getPhotoUrl(), entry.getPhotoUrlMd5(),
                            entry.getName(), entry.getId(), contactViewHolder.avatar);
                }
                contactViewHolder.nameTV.setText(setHighLight(entry.getName()));
                // An empty department still leaves the view visible, because setHighLight returns
                // an empty builder for empty text.
                contactViewHolder.descriptionTv.setText(setHighLight(entry.getDepartmentName()));
                contactViewHolder.descriptionTv.setVisibility(View.VISIBLE);
                // Appends the post after the name with a separator, so an up value of "Engineer"
                // shows as " | Engineer", and an empty value clears the field.
                contactViewHolder.postTV.setText(TextUtil.isEmpty(entry.getUp()) ? "" : " | " + entry.getUp());
                contactViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callBack != null) {
                            callBack.onContact(entry);
                        }
                    }
                });
                break;
            case GROUP:
                SearchResultViewHolder groupViewHolder = (SearchResultViewHolder) holder;
                RongXinPortraitureUtils.initRongxinPortraiture(context, groupViewHolder.avatar, entry.getId());
                groupViewHolder.nameTV.setText(setHighLight(entry.getName()));
                // Contact, group and chat-history rows share one layout and holders are recycled
                // between them. Clearing postTV here stops a contact's post from showing on a
                // group row.
                groupViewHolder.postTV.setText("");
                // Visibility is set on both branches because a recycled holder may arrive with the
                // description hidden or shown.
                if (TextUtils.isEmpty(entry.getDescription())) {
                    groupViewHolder.descriptionTv.setVisibility(View.GONE);
                } else {
                    // The member prefix is highlighted together with the description. Only the
                    // first match is colored, so a keyword that also occurs in the prefix is
                    // marked there.
                    groupViewHolder.descriptionTv.setText(setHighLight(context.getString(R.string.ytx_contain_member) + entry.getDescription()));
                    groupViewHolder.descriptionTv.setVisibility(View.VISIBLE);
                }
                groupViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callBack != null) {
                            callBack.onGroup(entry);
                        }
                    }
                });
                break;
            case CHAT_HISTORY:
                SearchResultViewHolder chatHistoryViewHolder = (SearchResultViewHolder) holder;
                // The "~ytxfa" id is the file transfer assistant's own chat. It shows the
                // localized name and a fixed icon instead of a loaded photo.
                chatHistoryViewHolder.nameTV.setText("~ytxfa".equals(entry.getId()) ?
                        context.getString(R.string.transfer_file_name) : entry.getName());
                chatHistoryViewHolder.postTV.setText("");
                // Calls getId() without a null check, so chat-history entries need a non-null id.
                // Ids starting with "g" get the same portrait path used for GROUP rows.
                if (entry.getId().startsWith("g")) {
                    RongXinPortraitureUtils.initRongxinPortraiture(context, chatHistoryViewHolder.avatar, entry.getId());
                } else if ("~ytxfa".equals(entry.getId())) {
                    chatHistoryViewHolder.avatar.setImageResource(R.drawable.transfer_file_icon);
                } else {
                    GlideHelper.display(context, entry.getPhotoUrl(), entry.getPhotoUrlMd5(),
                            entry.getName(), entry.getId(), chatHistoryViewHolder.avatar);
                }
                chatHistoryViewHolder.descriptionTv.setVisibility(View.VISIBLE);
                // With several matching messages the row shows a count, for example the
                // related-message string formatted with 5. A single match shows its highlighted
                // text instead.
                if (entry.getCount() > 1) {
                    chatHistoryViewHolder.descriptionTv.setText(context.getString(R.string.ytx_related_message, entry.getCount()));
                } else {
                    chatHistoryViewHolder.descriptionTv.setText(setHighLight(entry.getDescription()));
                }
                chatHistoryViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callBack != null) {
                            callBack.onChatHistory(entry);
                        }
                    }
                });
                break;
            case MORE_CONTACT:
                SearchMoreViewHolder contactMoreViewHolder = (SearchMoreViewHolder) holder;
                contactMoreViewHolder.searchMoreTv.setText(R.string.ytx_contact_search_more);
                contactMoreViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callBack != null) {
                            // Each "more" row reports its base section type (CONTACT, GROUP or
                            // CHAT_HISTORY), not its own MORE_* type.
                            callBack.onMore(SearchResultEntry.Type.CONTACT);
                        }
                    }
                });
                break;
            case MORE_GROUP:
                SearchMoreViewHolder groupMoreViewHolder = (SearchMoreViewHolder) holder;
                groupMoreViewHolder.searchMoreTv.setText(R.string.ytx_group_search_more);
                groupMoreViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callBack != null) {
                            callBack.onMore(SearchResultEntry.Type.GROUP);
                        }
                    }
                });
                break;
            case MORE_CHAT_HISTORY:
                SearchMoreViewHolder chatHistoryMoreViewHolder = (SearchMoreViewHolder) holder;
                chatHistoryMoreViewHolder.searchMoreTv.setText(R.string.ytx_chat_history_search_more);
                chatHistoryMoreViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callBack != null) {
                            callBack.onMore(SearchResultEntry.Type.CHAT_HISTORY);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Assumes resultEntries is non-null and the position is in range. RecyclerView only asks
        // for positions below getItemCount.
        return  resultEntries.get(position).getType().ordinal();
    }

    @Override
    public int getItemCount() {
        return resultEntries == null ? 0 : resultEntries.size();
    }

    /**
     * Builds sections in the order contacts, groups, chat history, skipping any that are null or
     * empty. Each section gets a title, at most three entries, and a "more" row when there are
     * over three. For example, 5 contacts and 2 groups give title, 3 contacts, MORE_CONTACT,
     * title, 2 groups: 7 rows.
     */
    public void notifyDataChanged(String keyword, List<SearchResultEntry> contacts, List<SearchResultEntry> groups, List<SearchResultEntry> chatHistories) {
        this.keyword = keyword;
        if (resultEntries == null) {
            resultEntries = new ArrayList<>();
        }
        // The same list object is reused. addAll copies the elements of each subList view, so no
        // view of the caller's list is kept.
        resultEntries.clear();
        if (contacts != null && contacts.size() > 0) {
            resultEntries.add(new SearchResultEntry(context.getString(R.string.ytx_contact_search_title), SearchResultEntry.Type.TITLE));
            if (contacts.size() > 3) {
                resultEntries.addAll(contacts.subList(0, 3));
                resultEntries.add(new SearchResultEntry(SearchResultEntry.Type.MORE_CONTACT));
            } else {
                resultEntries.addAll(contacts);
            }
        }
        if (groups != null && groups.size() > 0) {
            resultEntries.add(new SearchResultEntry(context.getString(R.string.ytx_group_search_title), SearchResultEntry.Type.TITLE));
            if (groups.size() > 3) {
                resultEntries.addAll(groups.subList(0, 3));
                resultEntries.add(new SearchResultEntry(SearchResultEntry.Type.MORE_GROUP));
            } else {
                resultEntries.addAll(groups);
            }
        }
        if (chatHistories != null && chatHistories.size() > 0) {
            resultEntries.add(new SearchResultEntry(context.getString(R.string.ytx_chat_history_search_title), SearchResultEntry.Type.TITLE));
            if (chatHistories.size() > 3) {
                resultEntries.addAll(chatHistories.subList(0, 3));
                resultEntries.add(new SearchResultEntry(SearchResultEntry.Type.MORE_CHAT_HISTORY));
            } else {
                resultEntries.addAll(chatHistories);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Shows one section: a title for the given type followed by every entry, with no three-item
     * cap and no "more" row. An empty or null list leaves the adapter with no rows.
     */
    public void notifyDataChanged(String keyword, List<SearchResultEntry> entries, SearchResultEntry.Type type) {
        this.keyword = keyword;
        if (resultEntries == null) {
            resultEntries = new ArrayList<>();
        }
        resultEntries.clear();
        if (entries != null && entries.size() > 0) {
            switch (type) {
                case CONTACT:
                    resultEntries.add(new SearchResultEntry(context.getString(R.string.ytx_contact_search_title), SearchResultEntry.Type.TITLE));
                    // Calls contains with keyword, so this path needs a non-null keyword. When the
                    // assistant's localized name matches, a synthetic contact for it is inserted
                    // right after the title, ahead of the real entries.
                    if (context.getString(R.string.transfer_file_name).contains(keyword)) {
                        resultEntries.add(new SearchResultEntry("~ytxfa",context.getString(R.string.transfer_file_name),SearchResultEntry.Type.CONTACT));
                    }
                    break;
                case GROUP:
                    resultEntries.add(new SearchResultEntry(context.getString(R.string.ytx_group_search_title), SearchResultEntry.Type.TITLE));
                    break;
                case CHAT_HISTORY:
                    resultEntries.add(new SearchResultEntry(context.getString(R.string.ytx_chat_history_search_title), SearchResultEntry.Type.TITLE));
                    break;
                // Any other type, such as TITLE or a MORE_* value, falls back to the contact
                // section title.
                default:
                    resultEntries.add(new SearchResultEntry(context.getString(R.string.ytx_contact_search_title), SearchResultEntry.Type.TITLE));
                    break;
            }
            resultEntries.addAll(entries);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns an empty builder for null or empty text, and plain text when there is no keyword or
     * no match. Otherwise it colors only the first, case-sensitive occurrence. For "Alice Wang"
     * with keyword "Wang", indexOf gives 6 and end is 6 + 4 = 10.
     */
    private SpannableStringBuilder setHighLight(String target) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        if (TextUtil.isEmpty(target)) {
            return spannableString;
        }

        spannableString.append(target);

        if (keyword == null) {
            return spannableString;
        }

        // Must run before indexOf, which would return -1 and produce an invalid span range.
        if (!target.contains(keyword)) {
            return spannableString;
        }

        int start = target.indexOf(keyword);
        int end = start + keyword.length();
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.ytx_color)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Shared by CONTACT, GROUP and CHAT_HISTORY rows. Each bind branch therefore resets the fields
     * that the other types also write.
     */
    public class SearchResultViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ImageView avatar;
        public TextView nameTV;
        public TextView postTV;
        public TextView descriptionTv;

        public SearchResultViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            avatar = (ImageView) this.itemView.findViewById(R.id.avatar);
            nameTV = (TextView) this.itemView.findViewById(R.id.name_tv);
            descriptionTv = (TextView) this.itemView.findViewById(R.id.description_tv);
            postTV = (TextView) this.itemView.findViewById(R.id.post_tv);
        }
    }

    /**
     * Holds the section heading text and the separator above it, which onBindViewHolder toggles by
     * position.
     */
    public class SearchTitleViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        private TextView searchTitleTv;
        private View divider;

        public SearchTitleViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            searchTitleTv = (TextView) this.itemView.findViewById(R.id.search_result_title_tv);
            divider = this.itemView.findViewById(R.id.divider);
        }
    }

    /**
     * Holds the single label of a "more" row. onBindViewHolder sets its text and click target per
     * section.
     */
    public class SearchMoreViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        private TextView searchMoreTv;

        public SearchMoreViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            searchMoreTv = (TextView) this.itemView.findViewById(R.id.search_more_tv);
        }
    }

    /**
     * Receives row clicks. The entry methods get the bound SearchResultEntry, and onMore gets the
     * section's base type.
     */
    public interface CallBack {
        void onContact(SearchResultEntry entry);

        void onGroup(SearchResultEntry entry);

        void onChatHistory(SearchResultEntry entry);

        void onMore(SearchResultEntry.Type type);
    }

    /**
     * May be called at any time, including after binding, because each listener reads the field
     * when clicked. Passing null makes clicks do nothing.
     */
    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }
}
