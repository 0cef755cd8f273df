/*
 * Binds a list of Circuit entries to rows of one shared layout, choosing for each entry which of
 * six top-level panels is shown: an ad, a loading row, a new-circuit row, two empty-state notes,
 * or the full content row. getView inflates the layout only when no recycled row is given, caches
 * its children in a CircuitHolder kept as the row's tag, then dispatches on the entry's item type
 * to one of the set...Params helpers or to the inline content binding. Content binding leaves
 * username and statistics styling to CallaTo and forwards taps on thumbnail, menu and username to
 * ContentList with the row position.
 */
package com.callato;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The same list is handed to ArrayAdapter and read directly by getView, so positions from the list
 * view and from click callbacks index theCircuits directly.
 */
public class CircuitAdapter extends ArrayAdapter<Circuit> {

    /**
     * Supplies the ad text and the username and statistics styling applied while binding content
     * rows.
     */
    private CallaTo theCallaTo;
    /**
     * Cast to Activity when inflating rows, so it must be an Activity or getView throws
     * ClassCastException.
     */
    private Context theContext;
    /**
     * Receives document, menu and user taps, each identified by the row position stored in the
     * tapped view's tag.
     */
    private ContentList theContentList;
    private int theLayoutResourceId;
    private List<Circuit> theCircuits;

    /**
     * Description line limit for content rows whose label is not 0; label 0 rows, which also hide
     * username, date and statistics, get MAX_DESCRIPTION_LINES_EXAMPLE instead.
     */
    private int MAX_DESCRIPTION_LINES_REGULAR = 3;
    private int MAX_DESCRIPTION_LINES_EXAMPLE = 5;

    private int theColorGray = Color.parseColor("#555555");
    private int theColorDate = Color.parseColor("#33b5e5");
    private int theColorDescription = Color.parseColor("#888888");
    private int theColorTitle = Color.parseColor("#eeeeee");

    public CircuitAdapter(Context context, int layoutResourceId, List<Circuit> object, ContentList contentList, CallaTo callaTo) {

        super(context, layoutResourceId, object);

        this.theCircuits = object;
        this.theLayoutResourceId = layoutResourceId;
        this.theContext = context;
        this.theContentList = contentList;
        this.theCallaTo = callaTo;
    }

    /**
     * Shows only the ad panel and fills it with a fixed logo sized by CallaTo.dip(64) in both
     * height and width, a fixed title from CallaTo.NO_RES and the given ad text; the other five
     * panels are hidden so a recycled row keeps none of its earlier layout.
     */
    private void setAdViewParams(CircuitHolder circuitHolder, String aDisplayAd) {

        circuitHolder.theContentView.setVisibility(View.GONE);
        circuitHolder.theLoadingView.setVisibility(View.GONE);
        circuitHolder.theNewCircuitView.setVisibility(View.GONE);
        circuitHolder.theNoBookmarksInfoView.setVisibility(View.GONE);
        circuitHolder.theNoTrashInfoView.setVisibility(View.GONE);
        circuitHolder.theAdView.setVisibility(View.VISIBLE);

        circuitHolder.theAdThumbnailView.setImageResource(R.drawable.symbol_puzzle_logo);
        circuitHolder.theAdThumbnailView.getLayoutParams().height = CallaTo.dip(64);
        circuitHolder.theAdThumbnailView.getLayoutParams().width = CallaTo.dip(64);
        circuitHolder.theAdTitleView.setText(CallaTo.NO_RES("Circuit Jam"));
        circuitHolder.theAdDescriptionView.setText(aDisplayAd);
    }

    /**
     * Shows only the new-circuit panel; like the other set...Params helpers it sets all six
     * panels, since a recycled row may arrive with any earlier combination.
     */
    private void setNewCircuitViewParams(CircuitHolder circuitHolder) {

        circuitHolder.theContentView.setVisibility(View.GONE);
        circuitHolder.theLoadingView.setVisibility(View.GONE);
        circuitHolder.theNewCircuitView.setVisibility(View.VISIBLE);
        circuitHolder.theNoBookmarksInfoView.setVisibility(View.GONE);
        circuitHolder.theNoTrashInfoView.setVisibility(View.GONE);
        circuitHolder.theAdView.setVisibility(View.GONE);
    }

    /**
     * Shows only the no-bookmarks note and hides the other five panels.
     */
    private void setNoBookmarksInfoViewParams(CircuitHolder circuitHolder) {

        circuitHolder.theContentView.setVisibility(View.GONE);
        circuitHolder.theLoadingView.setVisibility(View.GONE);
        circuitHolder.theNewCircuitView.setVisibility(View.GONE);
        circuitHolder.theNoBookmarksInfoView.setVisibility(View.VISIBLE);
        circuitHolder.theNoTrashInfoView.setVisibility(View.GONE);
        circuitHolder.theAdView.setVisibility(View.GONE);
    }

    /**
     * Shows only the no-trash note and hides the other five panels.
     */
    private void setNoTrashInfoViewParams(CircuitHolder circuitHolder) {

        circuitHolder.theContentView.setVisibility(View.GONE);
        circuitHolder.theLoadingView.setVisibility(View.GONE);
        circuitHolder.theNewCircuitView.setVisibility(View.GONE);
        circuitHolder.theNoBookmarksInfoView.setVisibility(View.GONE);
        circuitHolder.theNoTrashInfoView.setVisibility(View.VISIBLE);
        circuitHolder.theAdView.setVisibility(View.GONE);
    }

    /**
     * Any view made visible for one item type is explicitly reset for the others, because a
     * recycled row arrives with whatever visibility its previous entry left.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        CircuitHolder holder = null;

        // Recycle existing view if passed as parameter
        // This will save memory and time on Android

        if (view == null) {

            LayoutInflater layoutInflater = ((Activity) theContext).getLayoutInflater();
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // while leaving attachment to the list view.
            view = layoutInflater.inflate(theLayoutResourceId, parent, false);

            // Cache views to avoid frequent "findViewById" calls

            holder = new CircuitHolder();
            holder.theThumbnailView = (ImageView) view.findViewById(R.id.imgIcon);
            holder.theTitleView = (TextView) view.findViewById(R.id.txtTitle);
            holder.theDateView = (TextView) view.findViewById(R.id.txtDate);
            holder.theDescriptionView = (EllipsizingTextView) view.findViewById(R.id.txtDescription);
            holder.theLabelView = (TextView) view.findViewById(R.id.txtLabel);
            holder.theMenuView = (ImageView) view.findViewById(R.id.imgMenu);
            holder.theBookmarkCountView = (TextView) view.findViewById(R.id.txtBookmarkCount);
            holder.theCommentCountView = (TextView) view.findViewById(R.id.txtCommentCount);
            holder.theViewCountView = (TextView) view.findViewById(R.id.txtViewCount);
            holder.theTimeSpentCountView = (TextView) view.findViewById(R.id.txtTimeSpentCount);
            holder.theBookmarkIconView = (ImageView) view.findViewById(R.id.imgBookmark);
            holder.theCommentIconView = (ImageView) view.findViewById(R.id.imgComment);
            holder.theViewIconView = (ImageView) view.findViewById(R.id.imgView);
            holder.theTimeSpentIconView = (ImageView) view.findViewById(R.id.imgTimeSpent);
            holder.theUsernameView = (TextView) view.findViewById(R.id.txtUsername);
            holder.theTopPadView = (LinearLayout) view.findViewById(R.id.viewPad);
            holder.theStatisticsView = (LinearLayout) view.findViewById(R.id.linStatistics);
            holder.thePrivateView = (LinearLayout) view.findViewById(R.id.linPrivate);
            holder.theContentView = (LinearLayout) view.findViewById(R.id.linContent);
            holder.theLoadingView = (LinearLayout) view.findViewById(R.id.linLoading);
            holder.theNewCircuitView = (LinearLayout) view.findViewById(R.id.linNewCircuit);
            holder.theNoBookmarksInfoView = (LinearLayout) view.findViewById(R.id.linNoBookmarksInfo);
            holder.theNoTrashInfoView = (LinearLayout) view.findViewById(R.id.linNoTrashInfo);
            holder.theAdView = (LinearLayout) view.findViewById(R.id.linAd);
            holder.theAdThumbnailView = (ImageView) view.findViewById(R.id.imgAdIcon);
            holder.theAdTitleView = (TextView) view.findViewById(R.id.txtAdTitle);
            holder.theAdDescriptionView = (EllipsizingTextView) view.findViewById(R.id.txtAdDescription);
            // The holder travels with the view, so the recycled branch below reuses it without any
            // lookups.
            view.setTag(holder);

        } else {

            holder = (CircuitHolder) view.getTag();
        }

        // List.get throws IndexOutOfBoundsException if position is outside theCircuits.
        final Circuit aCircuit = theCircuits.get(position);

        int aItemType = aCircuit.getItemType();

        // Item types: 1 ad, 2 loading, 3 new circuit, 4 no bookmarks info, 5 no trash info
        if (aItemType == 1) {

            // The ad text is fetched from CallaTo each time the row is bound.
            setAdViewParams(holder, theCallaTo.getDisplayAd());

        } else if (aItemType == 3) {

            setNewCircuitViewParams(holder);

        } else if (aItemType == 4) {

            setNoBookmarksInfoViewParams(holder);

        } else if (aItemType == 5) {

            setNoTrashInfoViewParams(holder);

        } else {

            // Any type other than 1, 3, 4 and 5 lands here; type 2 shows only the loading panel
            // and skips all content binding below, while every other value shows the content
            // panel.
            holder.theContentView.setVisibility(aItemType == 2 ? View.GONE : View.VISIBLE);
            holder.theLoadingView.setVisibility(aItemType == 2 ? View.VISIBLE : View.GONE);
            holder.theAdView.setVisibility(View.GONE);
            holder.theNewCircuitView.setVisibility(View.GONE);
            holder.theNoBookmarksInfoView.setVisibility(View.GONE);
            holder.theNoTrashInfoView.setVisibility(View.GONE);

            if(aItemType != 2) {

                holder.theTitleView.setText(aCircuit.theTitle);

                theCallaTo.setUsernameStyle(aCircuit.theUsername, holder.theUsernameView);

                // Privacy status 0 swaps the statistics block for the private block; any other
                // value shows statistics styled by CallaTo from this circuit.
                if(aCircuit.thePrivacyStatus == 0) {

                    holder.theStatisticsView.setVisibility(View.GONE);
                    holder.thePrivateView.setVisibility(View.VISIBLE);

                } else {

                    holder.thePrivateView.setVisibility(View.GONE);
                    holder.theStatisticsView.setVisibility(View.VISIBLE);
                    theCallaTo.setCircuitStatisticsStyle(
                        aCircuit,
                        holder.theBookmarkIconView,
                        holder.theCommentIconView,
                        holder.theViewIconView,
                        holder.theTimeSpentIconView,
                        holder.theBookmarkCountView,
                        holder.theCommentCountView,
                        holder.theViewCountView,
                        holder.theTimeSpentCountView);
                }

                // theDescription must be non-null; an empty one hides the view so it takes no
                // space.
                if (aCircuit.theDescription.length() > 0) {

                    holder.theDescriptionView.setVisibility(View.VISIBLE);
                    holder.theDescriptionView.setText(aCircuit.theDescription);

                } else {

                    holder.theDescriptionView.setVisibility(View.GONE);
                }

                // Label 0 hides username, date, private and statistics blocks, overriding the
                // privacy choice just made, and allows more description lines.
                if (aCircuit.theLabel == 0) {

                    holder.theUsernameView.setVisibility(View.GONE);
                    holder.theDateView.setVisibility(View.GONE);
                    holder.thePrivateView.setVisibility(View.GONE);
                    holder.theStatisticsView.setVisibility(View.GONE);

                    holder.theDescriptionView.setMaxLines(MAX_DESCRIPTION_LINES_EXAMPLE);

                } else {

                    // A recycled row may come from a label 0 circuit that hid these.
                    holder.theUsernameView.setVisibility(View.VISIBLE);
                    holder.theDateView.setVisibility(View.VISIBLE);
                    holder.theDescriptionView.setMaxLines(MAX_DESCRIPTION_LINES_REGULAR);
                }

                // Set for every content row, including label 0 rows where the date view is hidden.
                holder.theDateView.setText(CallaTo.formatDateTimePassed(aCircuit.theDateModified, true));

                // Labels 5 and 6 always hide the label view, even when theTooLarge is nonzero; for
                // other labels a nonzero theTooLarge shows the text from OS_RES("large").
                if (aCircuit.theLabel == 6 || aCircuit.theLabel == 5) {

                    holder.theLabelView.setVisibility(View.GONE);

                } else if (aCircuit.theTooLarge != 0) {

                    holder.theLabelView.setVisibility(View.VISIBLE);
                    holder.theLabelView.setText(theCallaTo.OS_RES("large"));

                } else {

                    holder.theLabelView.setVisibility(View.GONE);
                }

                // A null bitmap falls back to the app icon so a recycled row never keeps the
                // previous entry's thumbnail.
                if (aCircuit.theBitmap != null) {

                    holder.theThumbnailView.setImageBitmap(aCircuit.theBitmap);

                } else {

                    holder.theThumbnailView.setImageResource(R.drawable.icon);
                }

                // The click handler reads the position back from the tag, so it gets the position
                // this row was last bound to rather than one captured earlier.
                holder.theThumbnailView.setTag(position);
                holder.theThumbnailView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        int aPosition = (Integer) view.getTag();
                        theContentList.onClickDocument(aPosition);
                    }
                });

                // theMenuItems must be non-null; an empty array hides the menu icon.
                if (aCircuit.theMenuItems.length > 0) {

                    holder.theMenuView.setVisibility(View.VISIBLE);
                    holder.theMenuView.setTag(position);
                    holder.theMenuView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            int aPosition = (Integer) view.getTag();
                            theContentList.onClickMenu(aPosition);
                        }
                    });

                } else {

                    holder.theMenuView.setVisibility(View.GONE);
                }

                // Attached even on label 0 rows, where the username view is hidden.
                holder.theUsernameView.setTag(position);
                holder.theUsernameView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        int aPosition = (Integer) view.getTag();
                        theContentList.onClickUser(aPosition);
                    }
                });
            }
        }

        return view;
    }

    /**
     * Caches a row's child views, found once per inflated row, so rebinding a recycled row skips
     * findViewById.
     */
    static class CircuitHolder {

        public ImageView theThumbnailView;
        public TextView theTitleView;
        public TextView theDateView;
        /**
         * Declared as TextView but filled with an EllipsizingTextView; getView only calls TextView
         * methods on it, such as setMaxLines.
         */
        public TextView theDescriptionView;
        public TextView theLabelView;
        public ImageView theMenuView;
        public TextView theBookmarkCountView;
        public TextView theCommentCountView;
        public TextView theViewCountView;
        public TextView theTimeSpentCountView;
        public ImageView theBookmarkIconView;
        public ImageView theCommentIconView;
        public ImageView theViewIconView;
        public ImageView theTimeSpentIconView;
        public TextView theUsernameView;
        public LinearLayout theTopPadView;
        public LinearLayout theStatisticsView;
        public LinearLayout thePrivateView;
        public LinearLayout theContentView;
        public LinearLayout theLoadingView;
        public LinearLayout theNewCircuitView;
        public LinearLayout theNoBookmarksInfoView;
        public LinearLayout theNoTrashInfoView;
        public LinearLayout theAdView;
        public ImageView theAdThumbnailView;
        public TextView theAdTitleView;
        public TextView theAdDescriptionView;
    }
}
