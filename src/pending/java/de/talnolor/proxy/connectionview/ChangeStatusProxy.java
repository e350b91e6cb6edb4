/*
 * Shows, for one section of a connection, how likely the transfer there is, and offers a button
 * that opens alternatives. updateViews picks the rating, sets the icon and text colours by rating
 * and request kind, and can replace the product labels with a transfer label. It hides the
 * alternatives button for special requests and whenever an earlier section has a poorer rating. A
 * click builds alternative search parameters from the same request and connection, opens a new
 * overview screen and starts its search.
 */
package de.talnolor.proxy.connectionview;

import androidx.core.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.app.TalnolorContext;
import de.talnolor.common.R;
import de.talnolor.data.ConSection;
import de.talnolor.data.Connection;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.ChangeRating;
import de.talnolor.data.IVConSection;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.framework.TalnolorView;
import de.talnolor.ui.planner.screen.OverviewScreenFactory;
import de.talnolor.utils.ImageUtils;

/**
 * View quasi zum setzen der Informationen über die Umsteigemöglichkeiten
 * einer Connection
 */
public class ChangeStatusProxy implements View.OnClickListener {
	
	private TextView changeText;
	private ImageView changeIcon;
	private Button alternativesButton;
	
	private TalnolorContext talnolorContext;
	private TalnolorView screen;
	
	private TalnolorConnectionRequestParams requestParams;
	private Connection connection;
	/**
	 * Position of the displayed section in connection; it must be a valid index for getSection.
	 */
	private int sectionIndex;
	/**
	 * When true, a rating is shown even where the section is first, last or not an IVConSection,
	 * and it is read from this section instead of the previous one.
	 */
	private boolean alwaysShowChange;
	private ViewGroup view;
	
	public ChangeStatusProxy(TalnolorContext talnolorContext, TalnolorView screen, ViewGroup view, TalnolorConnectionRequestParams requestParams, Connection connection, int sectionIndex, boolean alwaysShowChange) {
		changeIcon = (ImageView) view.findViewById(R.id.image_change_icon);    	
		changeText = (TextView) view.findViewById(R.id.text_change);
		alternativesButton = (Button) view.findViewById(R.id.button_change_alternatives);
		
		this.talnolorContext = talnolorContext;
		this.screen=screen;
		this.requestParams=requestParams;
		this.connection=connection;
		this.sectionIndex=sectionIndex;
		this.alwaysShowChange=alwaysShowChange;
		this.view=view;
		
		// The proxy registers itself as the listener, and onClick checks the view id before
		// acting.
		if (alternativesButton != null) {
			alternativesButton.setOnClickListener(this);
		}
	}
	
	public void updateViews() {                              
    	boolean hasChange=false;
    	ConSection currentSection = connection.getSection(sectionIndex);
    	// A change needs sections on both sides and the section itself must be an IVConSection.
    	// For example, with three sections, index 1 qualifies if it is an IVConSection, while
    	// index 0 or 2 never does.
    	if(sectionIndex-1>=0 && sectionIndex+1<connection.getSectionCount()&& currentSection instanceof IVConSection)
    		hasChange=true;
    	
    	// A request with a train name is treated like a SoT request throughout this method.
    	boolean isSotRequest = (requestParams != null && (requestParams.isSotRequest() || requestParams.getTrainName() != null));
    	
    	// Nothing is touched unless all three views exist in this layout.
    	if((changeIcon != null) && (changeText != null) && (alternativesButton != null)) {
    		
			boolean needsChangeText=false;
			
			//Ist ein Umstieg ohne Fussweg
			if (hasChange || alwaysShowChange) {
				
				// For a real change, the rating is taken from the section before, not from this
				// one.
				TalnolorDataTypes.ChangeRating changeRating = connection.getSection((hasChange)?sectionIndex-1:sectionIndex).getChangeRating();
				
				//Ohne SoT-Anfrage wird das Icon nur bei einem unmöglichen Umstieg angezeigt
				
				if (isSotRequest) {
					changeIcon.setImageDrawable(ImageUtils.getChangeRatingIcon(talnolorContext.getContext(), changeRating));
				} else {
					// Outside SoT requests the icon is always the fixed warning drawable.
					// INVISIBLE, not GONE, keeps its space for ratings other than IMPOSSIBLE.
					changeIcon.setImageResource(de.talnolor.android.R.drawable.haf_msg_himwarn);
					if (changeRating == ChangeRating.IMPOSSIBLE) {
						changeIcon.setVisibility(View.VISIBLE);
					} else {
						changeIcon.setVisibility(View.INVISIBLE);
					}
				}
				
				boolean showChangeLabel = false;
				
				// IMPOSSIBLE and UNLIKELY produce text for every request, while NO_INFO, REACHABLE
				// and GUARANTEED produce text only for SoT requests. Any other case falls through
				// to needsChangeText = false, so everything is hidden below.
				if (changeRating != null) {
					
					needsChangeText = true;
					
					if (changeRating == ChangeRating.IMPOSSIBLE) {
						if (isSotRequest) {
							changeText.setText(talnolorContext.getContext().getResources().getString(R.string.haf_change_impossible));
						} else {
							changeText.setText(talnolorContext.getContext().getResources().getString(R.string.haf_change_nosot_impossible));
						}
						changeText.setTextColor(ContextCompat.getColor(talnolorContext.getContext(), !isSotRequest ? R.color.haf_conn_change_important : R.color.haf_conn_change_sot));
						showChangeLabel = true;
						
					} else if (changeRating == ChangeRating.UNLIKELY) {
						
						if (isSotRequest) {
							changeText.setText(talnolorContext.getContext().getResources().getString(R.string.haf_change_unlikely));
						} else {
							changeText.setText(talnolorContext.getContext().getResources().getString(R.string.haf_change_nosot_unlikely));
						}
						changeText.setTextColor(ContextCompat.getColor(talnolorContext.getContext(), !isSotRequest ? de.talnolor.style.R.color.haf_rt_okay : R.color.haf_conn_change_sot));
						showChangeLabel = true;
						
					} else if (isSotRequest && changeRating == ChangeRating.NO_INFO) {
						
						changeText.setText(talnolorContext.getContext().getResources().getString(R.string.haf_change_no_info));
						changeText.setTextColor(ContextCompat.getColor(talnolorContext.getContext(), R.color.haf_conn_change_sot));
						
					} else if (isSotRequest && changeRating == ChangeRating.REACHABLE) {
						
						changeText.setText(talnolorContext.getContext().getResources().getString(R.string.haf_change_reachable));
						changeText.setTextColor(ContextCompat.getColor(talnolorContext.getContext(), R.color.haf_conn_change_sot));
						
					} else if (isSotRequest && changeRating == ChangeRating.GUARANTEED) {
						
						changeText.setText(talnolorContext.getContext().getResources().getString(R.string.haf_change_guaranteed));
						changeText.setTextColor(ContextCompat.getColor(talnolorContext.getContext(), R.color.haf_conn_change_sot));
						
					} else {
						needsChangeText = false;
					}
				
				} 
				
				// Any SoT request hides the alternatives button, whatever the rating.
				if (isSotRequest) {
					alternativesButton.setVisibility(View.GONE);
				}
				
				// Bei unmöglichem oder unwahrscheinlichem Umstieg die Produktanzeige durch den Umstiegstext ersetzen
				if (showChangeLabel) {
	    			// The three normal product views are hidden first. Further down, the
	    			// transfer-specific views are used if the layout has them, otherwise the
	    			// normal icon and text view are shown again.
	    			View view=this.view.findViewById(R.id.image_product_icon);
	    			if(view!=null)
	    				view.setVisibility(View.GONE);
	    			view=this.view.findViewById(R.id.text_product);
	    			if(view!=null)
	    				view.setVisibility(View.GONE);
	    			view=this.view.findViewById(R.id.text_product_name);
	    			if(view!=null)
	    				view.setVisibility(View.GONE);
	    			view=this.view.findViewById(R.id.image_product_icon_transfer);
	    			if(view==null) {
	    				view=this.view.findViewById(R.id.image_product_icon);
	        			if(view!=null)
	        				view.setVisibility(View.VISIBLE);
	    			}
	    			// If text_product_name_transfer exists, it receives the transfer text and its
	    			// visibility is left unchanged. Otherwise text_product is made visible and
	    			// receives it.
	    			view=this.view.findViewById(R.id.text_product_name_transfer);
	    			if(view==null) {
	    				view=this.view.findViewById(R.id.text_product);
	        			if(view!=null)
	        				view.setVisibility(View.VISIBLE);
	    			}
	    			if((view!=null)&&(view instanceof TextView))
	    				((TextView)view).setText(talnolorContext.getContext().getResources().getString(R.string.haf_change));
	    			
	    		} 
				
			}
    		
			//Ohne Umstiegstext alles ausblenden
    		if (!needsChangeText) {
    			// This also covers the case where there is neither a change nor alwaysShowChange,
    			// since needsChangeText then stays false.
    			changeIcon.setVisibility(View.GONE);
    			changeText.setVisibility(View.GONE);
    			alternativesButton.setVisibility(View.GONE);
    		}

			// Runs even when the button is already hidden, and it can only hide, never show. Enum
			// compareTo follows declaration order, so any rating declared after NO_INFO on a
			// section before this one hides the button.
			for (int i = 0; i < sectionIndex; i++) {

				TalnolorDataTypes.ChangeRating tempChangeRating = connection.getSection(i).getChangeRating();

				if (tempChangeRating != null) {

					// Jeder vorherige Abschnitt muss sicher erreichbar sein,
					// ansonsten (ab unlikely) den Button nicht
					// anzeigen

					if (ChangeRating.NO_INFO.compareTo(tempChangeRating) < 0) {
						alternativesButton.setVisibility(View.GONE);
					}
				}
			}
    		
    	}
	}
	
	public void onClick(View v) {
		// Any exception while building or showing the alternatives is logged, so a failed click
		// has no visible effect.
		try {
			
			if (alternativesButton != null && v.getId() == alternativesButton.getId()) {
				
				// The alternatives are derived from the original request together with the whole
				// connection.
				TalnolorConnectionRequestParams params = TalnolorConnectionRequestParams.getAlternativesSearchParams(requestParams, connection); 
									
				
				// Erzeuge einen View für die Verbindungsanzeige
				OverviewScreenFactory.Holder formResult = OverviewScreenFactory.create(talnolorContext, screen, null, params);

				//Starte die Suche
				formResult.getSearchable().startSearch(params);
				
				
				// Zeige den View mit den Alternativen
				talnolorContext.getTalnolorViewNavigation().showView(formResult.getScreen(), this.screen, 7);
				
			}
			
		} catch (Exception e) {
			Log.e("ChangeStatusProxy", "Showing connection alternatives failed", e);
		}
	}
	
}
