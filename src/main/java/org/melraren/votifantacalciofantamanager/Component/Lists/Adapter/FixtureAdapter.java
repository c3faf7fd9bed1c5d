/*
 * Shows one row per fixture entry in a RecyclerView, with two lines of text and an icon that shows
 * edit when the fixture has been added and add otherwise. onBindViewHolder stamps the row body and
 * the icon with the row position. The ViewHolder turns clicks on either of them into listener
 * calls carrying that position. The caller then maps positions back into the same list it passed
 * in.
 */
package org.melraren.votifantacalciofantamanager.Component.Lists.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import org.melraren.votifantacalciofantamanager.Component.Lists.Model.FixtureEntry;
import org.melraren.votifantacalciofantamanager.R;

public class FixtureAdapter extends RecyclerView.Adapter<FixtureAdapter.ViewHolder> {
    private static final String TAG = FixtureAdapter.class.getName();

    /**
     * The list is kept by reference, so getItemCount and onBindViewHolder read the caller's list
     * directly.
     */
    private List<FixtureEntry> mItems;
    private Context mContext;
    private final ResultAdapterListener mListener;

    public FixtureAdapter(Context context, List<FixtureEntry> items, ResultAdapterListener listener) {
        mItems = items;
        mContext = context;
        mListener = listener;
        // The check runs after the fields are assigned, but the throw still stops construction;
        // holders later call the listener without checking it for null.
        if (listener == null) {
            throw new RuntimeException("You must pass a listener");
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_fixture, parent, false);
        return new ViewHolder(view, mListener);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        FixtureEntry item = mItems.get(position);
        holder.tvDay.setText(item.getFirstRowText());
        holder.tvLastUpdate.setText(item.getSecondRowText());
        // The tags hold the position from the most recent bind, and onClick reads them back
        // instead of asking the holder for its adapter position.
        holder.mLlRoot.setTag(position);
        holder.mIvEdit.setTag(position);
        if (item.isFixtureAdded()) {
            holder.mIvEdit.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_editor_mode_edit_dark));
        } else {
            holder.mIvEdit.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_content_add_dark));
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.ll_middle)
        LinearLayout mLlRoot;
        @BindView(R.id.tv_last_update)
        TextView tvLastUpdate;
        @BindView(R.id.tv_day)
        TextView tvDay;
        @BindView(R.id.iv_edit)
        ImageView mIvEdit;

        private ResultAdapterListener mListener;

        ViewHolder(View view, ResultAdapterListener listener) {
            super(view);
            ButterKnife.bind(this, view);
            mListener = listener;
            mLlRoot.setOnClickListener(this);
            mIvEdit.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Ids are compared because both views share this handler. A view with no tag, meaning
            // it was never bound, produces no callback.
            if(view.getId() == mLlRoot.getId() && mLlRoot.getTag() != null){
                mListener.onFullRowClick((Integer) mLlRoot.getTag());
            } else if(view.getId() == mIvEdit.getId() && mIvEdit.getTag() != null){
                mListener.onEditClick((Integer) mIvEdit.getTag());
            }
        }
    }

    public interface ResultAdapterListener {
        void onFullRowClick(int position);

        void onEditClick(int position);
    }
}
