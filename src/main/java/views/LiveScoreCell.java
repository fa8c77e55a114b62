/*
 * RecyclerView adapter for a live-scores feed where each item is either an advertisement or a
 * match card. An item whose `adPrice` map is set shows only a clickable image, scaled to the
 * screen width by its width and height entries. Other items show tag links, score, clock, team
 * logos and names, and a nested list of recent events. Team 2's data fills the "team1" views and
 * its score is printed first, so the two sides are consistently swapped. Binding writes
 * placeholder dashes back into the `SportScore` object, and the event list is built newest-first,
 * capped at four rows unless the item is expanded.
 */
package views;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import co.valvirel.dakke.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import dataModels.Sport.SportScore;
import dataModels.Sport.SportScoreEvent;

import generals.AutoResizeTextView;
import generals.CustomTypefaceSpan;

import java.util.List;

import share.ClickableTagSpan;
import share.ShareCalculation;
import share.VariableStore;

public class LiveScoreCell extends RecyclerView.Adapter<LiveScoreCell.ViewHolder> {

    private final FragmentActivity context;
    private List<SportScore> scoreList;
    /**
     * Overwritten on each ad bind; the click handler reads the URL from its own score instead.
     */
    String adUrl;

    public LiveScoreCell(FragmentActivity context, List<SportScore> scoreList) {
        this.scoreList = scoreList;
        this.context = context;
    }

    @Override
    public LiveScoreCell.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.livescorecell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {


        final SportScore score = scoreList.get(position);
        holder.currentItem = score;
        // A non-null `adPrice` marks an ad item: the match layout is hidden and the ad layout
        // shown.
        if (score.adPrice != null) {
            holder.backgroundLayout.setVisibility(View.GONE);
            holder.adBackgroundLayout.setVisibility(View.VISIBLE);

            adUrl = score.adPrice.get("url");
            ImageLoader.getInstance().displayImage(score.adPrice.get("link"), holder.adImage);
            Display display = context.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            ViewGroup.LayoutParams layoutParams = holder.adBackgroundLayout.getLayoutParams();
            // Width and height arrive as strings, and `Float.parseFloat` throws on a missing or
            // non-numeric entry.
            float width = Float.parseFloat(score.adPrice.get("width"));
            float height = Float.parseFloat(score.adPrice.get("height"));
            // The height keeps the ad's aspect ratio at full screen width; for 1080 px and a 1000
            // × 250 ad it is 1080 × 250 / 1000 = 270 px.
            layoutParams.height = (int) (size.x * height / width);
            holder.adBackgroundLayout.setLayoutParams(layoutParams);

            holder.adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(score.adPrice.get("url")));
                    v.getContext().startActivity(i);
                }
            });
        } else {
            holder.adBackgroundLayout.setVisibility(View.GONE);
            holder.backgroundLayout.setVisibility(View.VISIBLE);
            holder.backgroundLayout.setBackgroundColor(VariableStore.getInstance().grayBGColor());

            // tagAndSourceTextView
            SpannableStringBuilder sourceAndTag = new SpannableStringBuilder();

            SpannableString liveScoreTag = new SpannableString("#نتایج");
            ClickableTagSpan newsLiveTagSpan = new ClickableTagSpan(context, true, false);
            // The span runs from index 0 to 6, which covers the whole six-character tag.
            liveScoreTag.setSpan(
                    newsLiveTagSpan, 0,
                    6,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sourceAndTag.append(liveScoreTag);

            SpannableString middlepart = new SpannableString(" و ");
            middlepart.setSpan(new ForegroundColorSpan(VariableStore.getInstance().getDarkGrayColour()), 0, " و ".length(), 0);
            sourceAndTag.append(middlepart);

            String categoryTag = "#" + score.category;
            SpannableString categoryString = new SpannableString(categoryTag);
            ClickableTagSpan categoryTagSpan =
                    new ClickableTagSpan(context, true, false);
            // The category tag's span carries the score's category id in its `leagueId` field.
            categoryTagSpan.leagueId = score.categoryId;
            categoryString.setSpan(categoryTagSpan, 0, categoryTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sourceAndTag.append(categoryString);

            // One typeface span covers the whole built text, so both tags and the separator share
            // the font.
            sourceAndTag.setSpan(new CustomTypefaceSpan("", VariableStore.getInstance().getBahijiYekanFont()), 0, sourceAndTag.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.tagAndSource.setText(sourceAndTag, TextView.BufferType.SPANNABLE);
            holder.tagAndSource.setTypeface(VariableStore.getInstance().getBahijiYekanFont());
            holder.tagAndSource.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // `LinkMovementMethod` is what lets the clickable tag spans receive taps.
            makeLinksFocusable(holder.tagAndSource);

            // time
            String time = score.startTime;
            // An empty or null clock means the match has not started: the start time is shown and
            // both scores become dashes. A numeric clock is converted and gets a minute mark, and
            // any other text is shown unchanged.
            if (score.time == null || score.time.matches("")) {
                score.score1 = "-";
                score.score2 = "-";
            } else if (ShareCalculation.isNumeric(score.time))
                time = ShareCalculation.updateInputStringNumber(score.time) + "‘";
            else
                time = score.time;
            // Missing scores are replaced with dashes even for started matches; the model object
            // itself is changed, so later binds see the dashes.
            if (score.score1 == null || score.score1.matches(""))
                score.score1 = "-";
            if (score.score2 == null || score.score2.matches(""))
                score.score2 = "-";

            // `score2` is printed before `score1`, matching team 2 appearing in the first team
            // slot.
            holder.score.setText(ShareCalculation.updateInputStringNumber(score.score2) + " : " + ShareCalculation.updateInputStringNumber(score.score1), TextView.BufferType.SPANNABLE);
            holder.score.setTypeface(VariableStore.getInstance().getxArshiaFont());
            holder.score.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
            // Only when both penalty values are non-empty does the score gain penalty counts in
            // parentheses on each side, with the text shrunk from 50 sp to 30 sp.
            if (score.penalty1 != null && !score.penalty1.matches("") && score.penalty2 != null && !score.penalty2.matches(""))
            {
                holder.score.setText("(" + ShareCalculation.updateInputStringNumber(score.penalty2) + ")" + ShareCalculation.updateInputStringNumber(score.score2) + " : " + ShareCalculation.updateInputStringNumber(score.score1) + "(" + ShareCalculation.updateInputStringNumber(score.penalty1) + ")", TextView.BufferType.SPANNABLE);
                holder.score.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            }
            holder.score.setTextColor(Color.BLACK);

            holder.time.setText(time, TextView.BufferType.SPANNABLE);
            holder.time.setTypeface(VariableStore.getInstance().getBahijiYekanFont());
            holder.time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            holder.time.setTextColor(Color.BLACK);


            // Logo URLs are built from the base URL, a fixed teams path and the team id with a
            // ".png" suffix; the ids are swapped the same way as the names.
            String logoImageUrl = VariableStore.getInstance().getSettingManager(context).baseUrl() + "dakkemedia/teams/";
            ImageLoader.getInstance().displayImage(logoImageUrl + score.team2Id + ".png", holder.team1View);
            ImageLoader.getInstance().displayImage(logoImageUrl + score.team1Id + ".png", holder.team2View);

            // On API levels 12 through 15 only, the team names are padded on both sides with a
            // wide space character.
            String sizeAdjust = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                sizeAdjust = "　";

            holder.team1.setText(sizeAdjust + score.team2 + sizeAdjust, TextView.BufferType.SPANNABLE);
            holder.team1.setTypeface(VariableStore.getInstance().getBahijiYekanFont());
            holder.team1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            holder.team1.setTextColor(Color.BLACK);

            holder.team2.setText(sizeAdjust + score.team1 + sizeAdjust, TextView.BufferType.SPANNABLE);
            holder.team2.setTypeface(VariableStore.getInstance().getBahijiYekanFont());
            holder.team2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            holder.team2.setTextColor(Color.BLACK);

            boolean hasMore = false;
            int totalElement = score.events.size();
            // With more than four events and the item not expanded, the list is cut to four slots
            // and the last slot becomes a "HASMORE" marker. This shows three events plus the
            // marker.
            if (totalElement > 4 && !score.isMoreSelected) {
                hasMore = true;
                totalElement = 4;
            }

            String[] eventKeys = new String[totalElement];

            for (int i = 0; i < totalElement; i++) {

                if (i == totalElement - 1 && hasMore){
                    eventKeys[i] = "HASMORE";
                        continue;
                }
                // Events are read from the end of the list, so slot 0 holds the last event; with 7
                // events, slots 0–2 hold events 6, 5 and 4.
                SportScoreEvent event = score.events.get(score.events.size() - i - 1);
                // Each key joins time, team, player name and event id into one string identifying
                // the row.
                eventKeys[i] = event.time + event.team + event.playerName + event.eventId;
            }

            LiveScoreEventCell eventCell = new LiveScoreEventCell(this, context, score, score.events, eventKeys);
            holder.eventList.setAdapter(eventCell);

            // The nested list is sized to 56 dp per slot because it cannot scroll inside the card.
            // Four slots give 224 dp, and zero events give a height of 0.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    (int) dpToPx(totalElement * 56));
            holder.eventList.setLayoutParams(params);
        }
    }

    public float dpToPx(int dp) {
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    @Override
    public int getItemCount() {
        // The count includes ad items, since they share the same list as matches.
        return scoreList.size();
    }


    /**
     * Caches the card's subviews once per inflated layout; `currentItem` is reassigned on every
     * bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tagAndSource;
        public ImageView team1View;
        public ImageView team2View;
        public AutoResizeTextView team1;
        public AutoResizeTextView team2;
        public TextView score;
        public TextView time;
        public LinearLayout backgroundLayout;
        public LinearLayout adBackgroundLayout;
        public ImageView adImage;
        public ListView eventList;
        public SportScore currentItem;
        public View view;


        public ViewHolder(final View view) {
            super(view);
            this.view = view;
            this.adBackgroundLayout = (LinearLayout) view.findViewById(R.id.adBackgroundLayout);
            this.backgroundLayout = (LinearLayout) view.findViewById(R.id.backgroundLayout);
            this.tagAndSource = (TextView) view.findViewById(R.id.tagAndSourceTextView);
            this.score = (TextView) view.findViewById(R.id.teamScore);
            this.adImage = (ImageView) view.findViewById(R.id.adImage);
            this.team1View = (ImageView) view.findViewById(R.id.team1Image);
            this.team2View = (ImageView) view.findViewById(R.id.team2Image);
            this.team1 = (AutoResizeTextView) view.findViewById(R.id.team1);
            this.team2 = (AutoResizeTextView) view.findViewById(R.id.team2);
            this.time = (TextView) view.findViewById(R.id.time);
            this.eventList = (ListView) view.findViewById(R.id.eventList);

        }
    }

    /**
     * Installs `LinkMovementMethod` only when a different method is set and the view's links are
     * clickable.
     */
    private void makeLinksFocusable(TextView tv) {
        MovementMethod m = tv.getMovementMethod();
        if ((m == null) || !(m instanceof LinkMovementMethod)) {
            if (tv.getLinksClickable()) {
                tv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }


}
