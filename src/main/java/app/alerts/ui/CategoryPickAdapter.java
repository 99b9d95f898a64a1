/*
 * Feeds the category-picking list, with one switch row for each tag in TopicTracker and one extra
 * advert row at the end when ads are supported. Each bind reads the tag's label and active state,
 * or the show-ads state, from the tracker under its lock. Each switch change is then reported to
 * PickCategoriesFragment.updateCategoryState, either with the row's tag or with "adv".
 * togglesEnabled, which setBusy flips, disables every switch while a subscription request is
 * running.
 */
package app.alerts.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import ca.mattawa.info.R;

import app.alerts.TopicTracker;
import app.core.AppModel;

public class CategoryPickAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	public interface CategoryListener {
	}



	/**
	 * The listener is cast to Fragment here and to PickCategoriesFragment in both holders, so
	 * passing any other CategoryListener throws ClassCastException.
	 */
	public CategoryPickAdapter(CategoryListener listener) {
		this.listener = listener;

		((Fragment) listener).getContext();
	}

	// member variables
	public final CategoryListener listener;
	/**
	 * When this is false, bound switches are disabled and get no change listener, so the user
	 * cannot toggle them.
	 */
	public boolean togglesEnabled = true;



	@Override
	public int getItemCount() {
		int categories = AppModel.instance.config.getTagCount();
		boolean ads = AppModel.instance.config.isAdsSupported();
		// For example, 4 tags with ads supported give 5 rows: positions 0 to 3 are categories and
		// position 4 is the advert row.
		return ads ? categories + 1 : categories;
	}

	@Override
	public int getItemViewType(int position) {
		// Any position at or beyond the tag count is treated as the advert row, type 1.
		return position < AppModel.instance.config.getTagCount() ? 0 : 1;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		if (viewType == 0) {
			return new CategoryViewHolder(inflater.inflate(R.layout.category_pick_item2, parent, false));
		} else {
			return new AdvertViewHolder(inflater.inflate(R.layout.category_pick_ad, parent,false));
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (getItemViewType(position) == 0) {
			CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;

			// Get category tag at position
			String tag = AppModel.instance.config.tags[position];

			// Remove any listeners while displaying new settings.
			categoryHolder.toggle.setOnCheckedChangeListener(null);

			// Get bound tag values
			TopicTracker tracker = AppModel.instance.config;
			TopicTracker.TopicTag binding;
			// tags and tagMap must agree: a tag in the array without a tagMap entry makes the bind
			// throw.
			synchronized (tracker.lock) {
				binding = tracker.tagMap.getOrDefault(tag, null);
				// the binding must exist!
				if (binding == null) {
					throw new IllegalArgumentException("Category tag does not exist!");
				}
			}

			// copy over the values
			categoryHolder.categoryTag = tag;
			categoryHolder.toggle.setText(binding.label);
			// The checked state is set while no listener is attached, so binding a recycled row
			// does not call updateCategoryState.
			categoryHolder.toggle.setChecked(binding.active);

			// add toggle listener
			if (togglesEnabled) {
				categoryHolder.toggle.setEnabled(true);
				categoryHolder.toggle.setOnCheckedChangeListener(categoryHolder);
			} else {
				// A disabled row keeps the null listener set above.
				categoryHolder.toggle.setEnabled(false);
			}

		} else {
			AdvertViewHolder advertHolder = (AdvertViewHolder) holder;
			// Clearing the listener first keeps setChecked below from reporting a change that only
			// comes from binding.
			advertHolder.toggle.setOnCheckedChangeListener(null);
			advertHolder.toggle.setText(R.string.Advert_tag);

			// Collect the state of the advert filter
			boolean show;
			TopicTracker tracker = AppModel.instance.config;
			synchronized (tracker.lock) {
				// Read under the tracker lock, the same lock that guards adblockBlocked in
				// updateCategoryState.
				show = tracker.shouldShowAds();
			}
			// Checked means ads are shown, which is the inverse of the adblockBlocked value that
			// updateCategoryState stores.
			advertHolder.toggle.setChecked(show);

			// add listener afterwards
			if (togglesEnabled) {
				advertHolder.toggle.setEnabled(true);
				advertHolder.toggle.setOnCheckedChangeListener(advertHolder);
			} else {
				advertHolder.toggle.setEnabled(false);
			}
		}
	}

	/**
	 * Keeps the tag of the row it was last bound to, so a toggle reports the right category after
	 * the holder is recycled.
	 */
	public class CategoryViewHolder extends RecyclerView.ViewHolder
			implements CompoundButton.OnCheckedChangeListener
	{
		/** member variables */
		public Switch toggle;
		// use the tag to lookup bindings in TopicTracker
		public String categoryTag;

		public CategoryViewHolder(View v) {
			super(v);
			toggle = v.findViewById(R.id.CPITEM_SWITCH);
		}

		// CompoundButton.OnCheckedChangeListener event handler
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			((PickCategoriesFragment) listener).updateCategoryState(categoryTag, isChecked);
		}
	}

	/**
	 * Reports under the fixed key "adv", which updateCategoryState handles apart from the category
	 * tags.
	 */
	public class AdvertViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
		/** member variables */
		public Switch toggle;

		public AdvertViewHolder(View v) {
			super(v);
			toggle = v.findViewById(R.id.CPITEM_SWITCH);
		}

		// CompoundButton.OnCheckedChangeListener event handler
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			((PickCategoriesFragment) listener).updateCategoryState("adv", isChecked);
		}
	}
}
