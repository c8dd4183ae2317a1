/*
 * Lists user accounts from a caller-supplied list and styles each row by whether the account is
 * active. Row taps, edit taps and delete taps are passed to an OnSelectUserListener. It inflates
 * the same row_subject layout as the subject list and uses its tvName, tv_target, imgEdit and
 * imgDelete ids. Active accounts show in blue with the delete icon hidden; inactive ones show in
 * dark gray with the icon visible.
 */
package com.brivavel.gradereport.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivavel.gradereport.BaseActivity;
import com.brivavel.gradereport.R;
import com.brivavel.gradereport.model.User;

import java.util.ArrayList;

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.MyViewHolder> {

    /**
     * The constructor replaces this with the caller's list, so the adapter reads that same list
     * object.
     */
    private ArrayList<User> lsUser = new ArrayList<>();

    View itemView = null;
    /**
     * May be null; every click handler checks for null before calling it.
     */
    BaseActivity.OnSelectUserListener mOnSelectUserListener;



    public UserAdapter(Context context, ArrayList<User> lsUser, BaseActivity.OnSelectUserListener mOnSelectItemListenner) {
        this.mOnSelectUserListener = mOnSelectItemListenner;
        this.lsUser = lsUser;
        mContext = context;
    }

    private final Context mContext;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_subject, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        User mUser = lsUser.get(position);
        if (mUser != null) {
            holder.tvName.setText(mUser.getName());
            // Both branches set both text colours and the delete visibility because holders are
            // recycled; without this, a row reused from an active user would keep the blue text
            // and the hidden delete icon.
            if(mUser.isActive()){
                holder.tvName.setTextColor(Color.parseColor("#0595e5"));
                holder.tvTarget.setTextColor(Color.parseColor("#0595e5"));
                holder.tvTarget.setText("Tài khoản đang được kích hoạt.");
                // INVISIBLE, unlike GONE, keeps the icon's space so the row's layout does not
                // shift between active and inactive users.
                holder.imgDelete.setVisibility(View.INVISIBLE);
            }else{
                holder.tvTarget.setText("Tài khoản chưa được kích hoạt.");
                holder.tvName.setTextColor(Color.DKGRAY);
                holder.tvTarget.setTextColor(Color.DKGRAY);
                holder.imgDelete.setVisibility(View.VISIBLE);
            }

        }
        // A tap on the row means select. The edit and delete icons have their own click listeners,
        // so taps on them go there instead.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnSelectUserListener != null) {
                    // Passes the user captured in this bind, which is null if the list entry was
                    // null.
                    mOnSelectUserListener.onSelected(mUser);
                }
            }
        });
        holder.imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnSelectUserListener != null) {
                    mOnSelectUserListener.onEdit(mUser);
                }
            }
        });

        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnSelectUserListener != null) {
                    mOnSelectUserListener.onDelete(mUser);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return lsUser.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvTarget;
        ImageView imgEdit;
        ImageView imgDelete;

        public MyViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tvName);
            tvTarget = view.findViewById(R.id.tv_target);
            imgEdit = view.findViewById(R.id.imgEdit);
            imgDelete = view.findViewById(R.id.imgDelete);
        }
    }
}
