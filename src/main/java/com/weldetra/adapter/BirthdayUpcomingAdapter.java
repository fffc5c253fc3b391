/*
 * Shows a list of BirthdayBean entries in a RecyclerView, each row giving a name, a date and a
 * circular profile picture loaded with Picasso. The list is held by reference in the public data
 * field. getFilter lazily creates one CustomBirthdayUFilter and hands it that same list object and
 * this adapter, so the filter and the rows share one list. Rows are inflated from
 * custom_birthday_list, and each holder hides the row's ivMore view.
 */
package com.weldetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.action.CustomBirthdayUFilter;
import com.weldetra.bean.BirthdayBean;
import com.weldetra.planboard.R;

import de.hdodenhof.circleimageview.CircleImageView;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.ArrayList;

public class BirthdayUpcomingAdapter extends RecyclerView.Adapter<BirthdayUpcomingAdapter.ViewHolder> implements Filterable {
    private String TAG = "PendingWork";
    private Context context;
    public ArrayList<BirthdayBean> data;
    private CustomBirthdayUFilter filter;

    public BirthdayUpcomingAdapter(Context context, ArrayList<BirthdayBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public CustomBirthdayUFilter getFilter() {
        if (this.filter == null) {
            this.filter = new CustomBirthdayUFilter(this.data, this);
        }
        return this.filter;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_birthday_list, viewGroup, false));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        BirthdayBean birthdayBean = this.data.get(i);
        viewHolder.tvHName.setText(birthdayBean.getName());
        viewHolder.tvHNo.setText(birthdayBean.getDate());
        // Picasso shows default_user both while the picture loads and when loading fails, and
        // fades the loaded image in over 100.
        Picasso.with(this.context).load(birthdayBean.getProfile_pic()).fade(100).placeholder(R.drawable.default_user).error(R.drawable.default_user).into(viewHolder.ivProfile);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        ArrayList<BirthdayBean> arrayList = this.data;
        // A null list counts as empty, so the view shows zero rows instead of throwing.
        if (arrayList == null || arrayList.size() <= 0) {
            return 0;
        }
        return this.data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public Animation animationFadeIn;
        private final TextView tvHName;
        private final TextView tvHNo;
        private final ImageView ivMore;
        private final CircleImageView ivProfile;

        public ViewHolder(View view) {
            super(view);
            this.tvHName = (TextView) view.findViewById(R.id.tvHName);
            this.tvHNo = (TextView) view.findViewById(R.id.tvHNo);
            this.ivMore = (ImageView) view.findViewById(R.id.ivMore);
            // ivMore is hidden once per holder and onBindViewHolder never shows it again, so no
            // row displays it.
            this.ivMore.setVisibility(View.GONE);
            this.ivProfile = (CircleImageView) view.findViewById(R.id.ivProfile);
            // The fade-in animation is loaded for each holder but is not started here.
            this.animationFadeIn = AnimationUtils.loadAnimation(BirthdayUpcomingAdapter.this.context, R.anim.fade_in);
        }
    }
}
