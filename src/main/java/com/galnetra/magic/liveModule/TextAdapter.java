/*
 * Shows subtitle items in a RecyclerView, one row per SubtitleModel, with selected rows drawn
 * orange and the rest black. The adapter keeps the list it is given, not a copy, so addData
 * appends to the caller's list and clear empties it. addData filters incoming items by record id
 * against that list before inserting them. Each row's click reports its bound position to the one
 * registered listener.
 */
package com.galnetra.magic.liveModule;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnetra.magic.liveModule.model.SubtitleModel;
import com.galnetra.magic.liveModule.utils.CommonUtilKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class TextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	/**
	 * Set by the constructor or, if that was null, taken from the parent in onCreateViewHolder;
	 * binding needs it to resolve colors.
	 */
	private Context mContext;
	/**
	 * The same list object the caller passed in; null after clear, which makes getItemCount return
	 * 0.
	 */
	private List<SubtitleModel> mData;
	/**
	 * At most one listener; a later set replaces it, and clicks before any is set are ignored.
	 */
	private OnItemClickListener mListener;
	
	public TextAdapter(Context context, List<SubtitleModel> data)
	{
		this.mContext = context;
		this.mData = data;
	}
	
	/**
	 * True when there is no list, or when position is negative or at least the size.
	 */
	private boolean isOutRange(int position) {
		List<SubtitleModel> list = this.mData;
		if (list != null && position >= 0) {
			if (list == null) {
				Intrinsics.throwNpe();
				throw null;
			}
			if (position < list.size()) {
				return false;
			}
		}
		return true;
	}
	
	// Returns the items of the given list whose record id is not yet in mData.
	private List<SubtitleModel> removeRepeat(List<SubtitleModel> list) {
		ArrayList<SubtitleModel> newItems = new ArrayList(20);
		if (this.mData == null) {
			return newItems;
		}
		// Each incoming item is compared with every stored one. Items repeated only inside the
		// incoming list are not compared with each other, so all of them are kept.
		for (SubtitleModel subtitleModel : list) {
			boolean found = false;
			List<SubtitleModel> data = this.mData;
			if (data == null) {
				Intrinsics.throwNpe();
				throw null;
			}
			for (SubtitleModel existing : data) {
				// TextUtils.equals counts two null record ids as equal, so an item with no id is
				// dropped once any stored item also lacks one.
				if (TextUtils.equals(subtitleModel.getRecordId(), existing.getRecordId())) {
					found = true;
					break;
				}
			}
			if (!found) {
				newItems.add(subtitleModel);
			}
		}
		return newItems;
	}
	
	/**
	 * Null or empty input does nothing, as does input whose items are all already stored.
	 */
	public final void addData(List<SubtitleModel> list) {
		if (list != null && !list.isEmpty()) {
			List<SubtitleModel> oldData = this.mData;
			// The old size is read before the append so the insert notice starts at the first new
			// row. With 3 stored items and 4 incoming, one a repeat, rows 3 to 5 are added and
			// notifyItemRangeInserted(3, 3) is sent.
			int size = oldData != null ? oldData.size() : 0;
			List<SubtitleModel> newItems = removeRepeat(list);
			if (!newItems.isEmpty()) {
				List<SubtitleModel> data = this.mData;
				if (data != null) {
					data.addAll(newItems);
				}
				if (newItems == null) {
					Intrinsics.throwNpe();
					throw null;
				}
				notifyItemRangeInserted(size, newItems.size());
			}
		}
	}
	
	/**
	 * Empties the shared list, then drops the reference and tells the RecyclerView, which drops
	 * the rows it shows. Later addData calls add nothing until a new adapter is made.
	 */
	public final void clear() {
		List<SubtitleModel> list = this.mData;
		if (list != null) {
			list.clear();
		}
		this.mData = null;
		notifyDataSetChanged();
	}
	
	@Override
	public int getItemCount() {
		List<SubtitleModel> list = this.mData;
		return list != null ? list.size() : 0;
	}
	
	/**
	 * Out-of-range positions leave the row as it was. The click listener is replaced on each bind
	 * and captures that bind's position, so a row reports the index it was last bound at.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		Intrinsics.checkParameterIsNotNull(holder, "holder");
		if (!isOutRange(position)) {
			TextViewHolder textViewHolder = (TextViewHolder) holder;
			List<SubtitleModel> list = this.mData;
			SubtitleModel subtitleModel = list != null ? list.get(position) : null;
			LinearLayout ll_bg = textViewHolder.getLl_bg();
			if (ll_bg != null) {
				ll_bg.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View view) {
						TextAdapter.OnItemClickListener listener = TextAdapter.this.mListener;
						if (listener != null) {
							listener.onItemClick(position);
						}
					}
				});
			}
			if (subtitleModel != null) {
				boolean isSelect = subtitleModel.isSelect();
				// onCreateViewHolder fills mContext when it is null, so a bound row normally has a
				// context; without one this branch throws NullPointerException.
				Context context = this.mContext;
				if (context != null) {
					// Selection picks one color for both text views, and the background view's
					// selected state is set to match.
					int color = context.getResources().getColor(isSelect ? R.color.live_module_text_orange : R.color.live_module_text_black);
					if (ll_bg != null) {
						ll_bg.setSelected(isSelect);
					}
					TextView tv_text = textViewHolder.getTv_text();
					if (tv_text != null) {
						tv_text.setText(subtitleModel.getTagName());
					}
					if (tv_text != null) {
						tv_text.setTextColor(color);
					}
					TextView tv_duration = textViewHolder.getTv_duration();
					if (tv_duration != null) {
						// Shows the item's end time, boxed as a Long and passed to
						// CommonUtilKt.format.
						tv_duration.setText(CommonUtilKt.format(Long.valueOf(subtitleModel.getTimeEnd())));
					}
					if (tv_duration != null) {
						tv_duration.setTextColor(color);
					}
				} else {
					Intrinsics.throwNpe();
					throw null;
				}
			}
		}
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Intrinsics.checkParameterIsNotNull(parent, "parent");
		// Falls back to the parent's context when the constructor got null, so later binds can
		// resolve colors.
		if (this.mContext == null) {
			this.mContext = parent.getContext();
		}
		LayoutInflater inflater = LayoutInflater.from(this.mContext);
		// attachToRoot is false because the RecyclerView adds the row itself.
		View itemView = inflater.inflate(R.layout.adapter_live_text_item, parent, false);
		Intrinsics.checkExpressionValueIsNotNull(itemView, "LayoutInflater.from(mCon…text_item, parent, false)");
		return new TextViewHolder(itemView);
	}
	
	public final void setOnItemClickListener(OnItemClickListener listener) {
		// Rejects a null listener with an exception instead of storing it.
		Intrinsics.checkParameterIsNotNull(listener, "listener");
		this.mListener = listener;
	}
	
	public interface OnItemClickListener {
		void onItemClick(int position);
	}
	
	/**
	 * An inner class, so each holder keeps a reference to its adapter; the three views are looked
	 * up once, when the holder is made.
	 */
	public final class TextViewHolder extends RecyclerView.ViewHolder {
		private LinearLayout ll_bg;
		private TextView tv_duration;
		private TextView tv_text;
		
		public TextViewHolder(View view) {
			super(view);
			Intrinsics.checkParameterIsNotNull(view, "view");
			this.ll_bg = view.findViewById(R.id.ll_bg);
			this.tv_duration = view.findViewById(R.id.tv_duration);
			this.tv_text = view.findViewById(R.id.tv_text);
		}
		
		public final LinearLayout getLl_bg() {
			return this.ll_bg;
		}
		
		public final TextView getTv_duration() {
			return this.tv_duration;
		}
		
		public final TextView getTv_text() {
			return this.tv_text;
		}
		
		/**
		 * The setters replace a looked-up view; binding skips any view that is null.
		 */
		public final void setLl_bg(LinearLayout linearLayout) {
			this.ll_bg = linearLayout;
		}
		
		public final void setTv_duration(TextView textView) {
			this.tv_duration = textView;
		}
		
		public final void setTv_text(TextView textView) {
			this.tv_text = textView;
		}
	}
}
