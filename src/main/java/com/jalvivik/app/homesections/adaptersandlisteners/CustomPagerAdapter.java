/*
 * Shows the home screen recommendation carousel. The constructor loads stored recommendations from
 * the database. If there are none, it builds five fixed suggestions with icons instead. In both
 * cases it gives each page a background colour, cycling through three hex colours. instantiateItem
 * inflates a page, colours it and fills it either from a recommendation bean or from the fixed
 * list. A click on a page casts the context to NewHomeScreen and asks it to navigate. The
 * constructor, getCount and instantiateItem each test whether recommendationListItem is empty to
 * pick the mode, so they agree only while that list keeps its size.
 */
package com.jalvivik.app.homesections.adaptersandlisteners;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.modelclasses.MyPreferences;
import com.app.modelclasses.UserDataBean;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.NoConnectionDialog;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.homesections.beanandenum.HomeEnumModule;
import com.jalvivik.app.homesections.beanandenum.RecommandationBean;
import com.jalvivik.app.lazyloader.ImageLoader;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.servercommunication.NetworkAvailablity;

import java.util.ArrayList;

/**
 * {@link CustomPagerAdapter} holds the Adapter information and displays the
 * stored recommendations, or static suggestions when there are none.
 */
public class CustomPagerAdapter extends PagerAdapter {

	/**
	 * Texts of the fixed suggestions, matched by index with pagerIcon; both are filled only when
	 * the database returned no recommendations.
	 */
	private ArrayList<String> pagerItem = new ArrayList<String>();
	private ArrayList<Integer> pagerIcon = new ArrayList<Integer>();
	/**
	 * One colour per page, in page order; instantiateItem reads it by position, so its size must
	 * equal getCount.
	 */
	private ArrayList<String> pagerColor = new ArrayList<String>();
	private String[] pagerBackColor = { "#3D5499", "#CE6574", "#AC623D" };
	private MyPreferences authPreferences;
	private AdaptiveDBHelper adaptiveDBHelper;
	/**
	 * These fields hold the views of the page inflated last; the two set methods write into them,
	 * so instantiateItem must assign them before calling either.
	 */
	private TextView rectxt, recHeader;
	private ImageLoader imageLoader;
	private ImageView recIcon;
	private ArrayList<RecommandationBean> recommendationListItem = new ArrayList<RecommandationBean>();
	private Context mContext;
	
	/**
	 * Constructor used to initialize value and create object.
	 * 
	 * @param context - holds current context(Activity).
	 */
	public CustomPagerAdapter(Context context) {
		mContext = context;
		authPreferences = MyPreferences.getInstance(mContext);
		adaptiveDBHelper = AdaptiveDBHelper.getInstance(mContext);
		imageLoader = new ImageLoader(mContext);
		// An empty result switches the whole adapter to the fixed suggestions.
		recommendationListItem = adaptiveDBHelper.getRecommendation();
		if (recommendationListItem.size() <= 0) {
			addIteminPager();	
			// backcount starts at -1 so the first increment gives index 0, and it wraps to 0 after
			// index 2; the five fixed pages get colours 0, 1, 2, 0, 1.
			int backcount=-1;
			
			for (int i = 0; i < pagerItem.size(); i++) {
				backcount++;
				if (backcount >= pagerBackColor.length) {
					backcount = 0;
				}
				pagerColor.add(pagerBackColor[backcount]);
			}		
		}
		else
		{
			int backcount=-1;
			for (int i = 0; i < recommendationListItem.size(); i++) {
				backcount++;
				if (backcount >= pagerBackColor.length) {
					backcount = 0;
				}
				pagerColor.add(pagerBackColor[backcount]);
			}
		}
		
	}

	/**This method will add all pager item (Level/Content) which we will be displayed on slide.*/
	private void addIteminPager() {
		// With a saved lesson name, the first page shows that name with the grammar icon;
		// otherwise it invites the Level Test, and setStaticRecommendation tells the two cases
		// apart by looking for "Level Test" in the text.
		String Lessonttitle=authPreferences.getLessonName();
		if(Lessonttitle!=null)
		{
			pagerItem.add(Lessonttitle);
			pagerIcon.add(R.drawable.grammar_lessons_72x72);
		}
		else
		{
			pagerItem.add("Take the Level Test and know which level is suitable for you to begin learning English from.");
			pagerIcon.add(R.drawable.new_icons_flag);
		}
		// The remaining four entries always fill indexes 1 to 4, which the click handler in
		// setStaticRecommendation maps to modules by position.
		pagerItem.add("Try the \u2018Test Your Vocabulary\u2019 section and enhance your vocabulary.");
		pagerIcon.add(R.drawable.test_your_vocabulary_72x72);
		
		pagerItem.add("Know your strengths and areas of improvement.");
		pagerIcon.add(R.drawable.questions_for_practice_72x72);
		
		pagerItem.add("Try the \u2018Speaking Practice\u2019 section to learn and practise common English expressions.");
		pagerIcon.add(R.drawable.practice_conversations_72x72);
		
		pagerItem.add("Participate in conversations from our daily lives in the \u2018Practice Conversations\u2019 section.");
		pagerIcon.add(R.drawable.speaking_practice_72x72);
	}

	/**{@link PagerAdapter} initiate data item on pager based on data on
	 * position. */
	@Override
	public Object instantiateItem(ViewGroup collection, int position) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup layout = (ViewGroup) inflater.inflate(
				R.layout.recomended_pager_adapter, collection, false);

		RelativeLayout layoutMain = (RelativeLayout) layout
				.findViewById(R.id.recom_layout);
		// A position past the end of pagerColor would throw here, which is why the constructor
		// fills one colour per page.
		layoutMain.setBackgroundColor(Color.parseColor(pagerColor.get(position)));
		rectxt = (TextView) layout.findViewById(R.id.recom_txt);
		recHeader = (TextView) layout.findViewById(R.id.recom_txt_header);
		recIcon = (ImageView) layout.findViewById(R.id.ic_recommended);
		if (recommendationListItem.size() <= 0) {
			setStaticRecommendation(position, layout);
		} else {
			setRecommendation(position, layout);
		}
		// The page must be added to the container and returned as the key; isViewFromObject
		// matches by identity and destroyItem removes this same view.
		collection.addView(layout);
		return layout;
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		collection.removeView((View) view);
	}

	@Override
	public int getCount() {
		return recommendationListItem.size() <= 0 ? pagerItem.size()
				: recommendationListItem.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "";
	}

	/**This method will initiate value for recommendations (Level label/Content).
	 * 
	 * @param position - current position of item.
	 * @param layout - {@link ViewGroup} reference .
	 */
	private void setRecommendation(final int position, ViewGroup layout) {
		final RecommandationBean bean = recommendationListItem.get(position);
		recHeader.setText(bean.getMsg1());
		rectxt.setText(bean.getMsg2());
		imageLoader.DisplayImage(bean.getThumbnail(), recIcon,
				R.drawable.default_recommendation_icon);
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bean.getType().equalsIgnoreCase("learn")) {
					UserDataBean dataBean = new UserDataBean();
					// Level and lesson ids are stored as strings and parsed here; a non-numeric
					// value throws NumberFormatException before anything is saved.
					dataBean.setRecent_lvl_id(Integer.valueOf(bean.getLevel_id()));
					// Records the recommended level as the user's recent level before opening the
					// courses section.
					adaptiveDBHelper.updatetUserRecentData(dataBean);
					authPreferences.setLessonId(Integer.valueOf(bean.getLesson_id()));
					((NewHomeScreen) mContext)
							.navigateFromRecommended(HomeEnumModule.COURSES.sectionName);
				} else if (bean.getType().equalsIgnoreCase("video")) {
					try {
						// Video and "il" pages need a network connection, otherwise a
						// no-connection dialog opens; in this branch any exception is printed and
						// the click does nothing more.
						if (NetworkAvailablity.chkStatus(mContext)) {
							((NewHomeScreen) mContext)
									.navigateFromRecommendedToSection(
											"Videos", bean.getLesson_id(),
											bean.getMsg2());
						} else {
							new NoConnectionDialog(mContext).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (bean.getType().equalsIgnoreCase("il")) {
					if (NetworkAvailablity.chkStatus(mContext)) {
						((NewHomeScreen) mContext)
								.navigateFromRecommendedToSection("IlRec",
										bean.getAssessment_header_id(),
										bean.getLevel_id());
					} else {
						new NoConnectionDialog(mContext).show();
					}
				}
			}
		});
	}

	/**This method will initiate value on pager data item.
	 * 
	 * @param position - provides current position of item.
	 * @param layout - {@link ViewGroup} reference.
	 */
	private void setStaticRecommendation(final int position, ViewGroup layout) {
		rectxt.setText(pagerItem.get(position));
		recIcon.setImageResource(pagerIcon.get(position));

		// Only pages 0 and 2 set the header; page 0 hides it for the Level Test text, and other
		// pages keep the header as inflated.
		if (position == 0) {
			if (pagerItem.get(position).contains("Level Test")) {
				recHeader.setVisibility(View.GONE);
			} else {
				recHeader.setText("We recommend you to try:");
			}
		} else if (position == 2) {
			recHeader
					.setText("Try unlimited questions on various grammar concepts.");
		}
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks map position to a module: 0 goes to Placement or Courses depending on the
				// text, 1 Vocabulary, 2 Intelligent Learning, 3 Speaking Practice, and any other
				// position (here 4) Live Training.
				if (position == 0) {
					if (pagerItem.get(position).contains("Level Test")) {
						((NewHomeScreen) mContext)
								.navigateFromRecommended("Placement");
					} else {
						((NewHomeScreen) mContext)
								.navigateFromRecommended(HomeEnumModule.COURSES.sectionName);
					}
				} else if (position == 1) {
					((NewHomeScreen) mContext)
							.navigateFromRecommended(HomeEnumModule.VOCABULARY.sectionName);
				} else if (position == 2) {
					((NewHomeScreen) mContext)
							.navigateFromRecommended(HomeEnumModule.INTELLIGENT_LEARNING.sectionName);
				} else if (position == 3) {
					((NewHomeScreen) mContext)
							.navigateFromRecommended(HomeEnumModule.PRACTICE_SPEAKING.sectionName);
				} else {
					((NewHomeScreen) mContext)
							.navigateFromRecommended(HomeEnumModule.LIVE_TRAINING.sectionName);
				}
			}
		});
	}
}
