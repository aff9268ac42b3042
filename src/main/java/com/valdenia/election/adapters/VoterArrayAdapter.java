/*
 * Renders each voter in a list as one row: a name line, a village, part and serial line, a color
 * swatch, three marker texts and, when the app info allows it, a photo read from disk. getView
 * reuses the recycled row when one is given, otherwise inflates the layout resource passed to the
 * constructor, then fills that row from the BaseVoterBean at the same position. The photo lookup
 * first tries a file named after the voter card id, or the assembly mapping when there is none,
 * then a booth and serial name in the same folder.
 */
package com.valdenia.election.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.R;
import com.valdenia.election.model.AppInfoBean;
import com.valdenia.election.model.BaseVoterBean;
import com.valdenia.election.views.KTBTextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

public class VoterArrayAdapter extends ArrayAdapter<BaseVoterBean> {
	private Context context;
	private int id;
	private List<BaseVoterBean> voters;
	private String photosHome;
	AppInfoBean appInfo;

	public VoterArrayAdapter(Context context, int textViewResourceId,
			List<BaseVoterBean> beans, String photosHome, AppInfoBean appInfo) {
		// R.id.voterName is the text view id the base adapter targets, and the same list is held
		// in voters, so getVoterBean and getView index the list this adapter was given.
		super(context, textViewResourceId, R.id.voterName, beans);
		this.context = context;
		this.id = textViewResourceId;
		this.voters = beans;
		this.photosHome = photosHome;
		this.appInfo = appInfo;
	}

	public BaseVoterBean getVoterBean(int position) {
		return voters.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row already has the layout; inflating only when convertView is null avoids
		// building a new view for every scroll step.
		if (view == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(id, null);
		}

		BaseVoterBean voter = voters.get(position);
		if (voter != null) {
			KTBTextView rowText = (KTBTextView) view
					.findViewById(R.id.voterName);
			KTBTextView srn = (KTBTextView) view.findViewById(R.id.srn);
			ImageView photo = (ImageView) view.findViewById(R.id.photo);

			KTBTextView colorLabel = (KTBTextView) view
					.findViewById(R.id.color);
			KTBTextView dead = (KTBTextView) view.findViewById(R.id.mrut);
			KTBTextView repeated = (KTBTextView) view.findViewById(R.id.dubar);
			KTBTextView important = (KTBTextView) view.findViewById(R.id.star);

			// The color text, lowercased, is looked up as a color resource name, so "Red" becomes
			// "red"; getIdentifier returns 0 when no such resource exists, and that case or any
			// exception gives a white swatch.
			String colorStr = voter.getColor().toLowerCase();
			int color = context.getResources().getIdentifier(colorStr, "color",
					context.getPackageName());
			try {
				if (color != 0) {
					colorLabel.setBackgroundColor(context.getResources()
							.getColor(color));
				} else {
					colorLabel.setBackgroundColor(context.getResources()
							.getColor(R.color.white));
				}
			} catch (Exception e) {
				colorLabel.setBackgroundColor(context.getResources().getColor(
						R.color.white));
			}

			dead.setText(voter.getDead());
			repeated.setText(voter.getRepeated());
			important.setText(voter.getImportant());
			// Only the dead and repeated markers get the Rajyog typeface; the important marker
			// keeps the one from the layout.
			dead.setTypeface(BaseActivity.getRajyogTypeface());
			repeated.setTypeface(BaseActivity.getRajyogTypeface());

			// Builds "Last First<separator> Middle", with the separator taken from the app info.
			rowText.setText(voter.getLastName() + " " + voter.getFirstName()
					+ appInfo.getMiddleNameSeperator() + " "
					+ voter.getMiddleName());
			// Gives "<village label>-<village> (<part label> - <part>) : <serial>", with both
			// labels read from rajyogLabels.
			srn.setText(BaseActivity.rajyogLabels.get("village") + "-"
					+ voter.getVillage() + " ("
					+ BaseActivity.rajyogLabels.get("part_no") + " - "
					+ voter.getPartNo() + ") : " + voter.getSrnoWithFinal()
					+ "");

			if ((appInfo.isPhotoAllowed())) {
				try {
					// photo named after the voter card id, or the assembly mapping when there is none
					String vcardid = ("/v_" + (voter.getVcardid().isEmpty() ? voter
							.getAssemblyMapping() : voter.getVcardid())
							.replace('/', '_') + ".jpg");
                    // Slashes in the id become underscores so the id cannot add folders; with
                    // photosHome "/p", assembly 12, part 3 and card id "AB/1" the path is
                    // "/p/12_3/v_AB_1.jpg".
                    String propPath = (photosHome + "/"
							+ voter.getAssemblyno() + "_" + voter.getPartNo()
							+  vcardid);

					// If the card id file is missing, the fallback in the same folder is
					// "v_<booth>_<serial>.jpg".
					if(!(new File(propPath).exists())){
						propPath = (photosHome + "/"
                                + voter.getAssemblyno() + "_" + voter.getPartNo()
                                + "/v_"+voter.getBoothno()+"_"+voter.getSrno()+".jpg");
					}

					if (new File(propPath).exists()) {
						InputStream inputStream = new FileInputStream(propPath);
						Drawable d = Drawable.createFromStream(inputStream,
								null);
						inputStream.close();
						photo.setImageDrawable(d);
					} else {
						// Clearing the image when no file exists, or when reading fails, stops a
						// recycled row from showing the previous voter's photo.
						photo.setImageDrawable(null);
					}

				} catch (Exception e) {
					e.printStackTrace();
					photo.setImageDrawable(null);
				}
			}
		}
		return view;
	}

}
