/*
 * Supplies the rows of one match's event list to a ListView, one row per entry of valueString. An
 * entry equal to HASMORE produces a row showing only the hasMore layout, and a click on its text
 * sets score.isMoreSelected and asks the owning LiveScoreCell to redraw, so the outer adapter can
 * rebuild this list. Any other position shows an event taken from events counted from the end. Its
 * time goes in the middle, and the player name and event icon go on team 1's or team 2's side
 * according to event.team.
 */
package views;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import co.valvirel.dakke.R;

import dataModels.Sport.SportScore;
import dataModels.Sport.SportScoreEvent;

import generals.AutoResizeTextView;

import java.util.List;

import share.ShareCalculation;
import share.VariableStore;

public class LiveScoreEventCell extends ArrayAdapter<String> {
	private final Context context;
    private SportScore score;
    /**
     * Drives both the row count and the row kind: its length is what getCount returns, and an
     * entry of HASMORE marks the more row.
     */
    private String[] valueString;
    private List<SportScoreEvent> events;
    /**
     * Owning outer adapter, notified when the more row is tapped.
     */
    private LiveScoreCell liveScoreCell;

    public LiveScoreEventCell(LiveScoreCell liveScoreCell,Context context,SportScore score,List<SportScoreEvent> events,String[] valueString) {
        // valueString is handed to ArrayAdapter as its items, but getView reads the fields here
        // directly rather than the adapter's items.
        super(context, R.layout.livescore_event_cell, valueString);
        this.context = context;
        this.score = score;
        this.valueString = valueString;
        this.events = events;
        this.liveScoreCell = liveScoreCell;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call and convertView is never reused, so nothing from
        // an earlier row has to be reset.
        View rowView = inflater.inflate(R.layout.livescore_event_cell, parent, false);
        RelativeLayout detailsLayout = (RelativeLayout)rowView.findViewById(R.id.detailsLeyout);
        RelativeLayout hasMoreLayout = (RelativeLayout)rowView.findViewById(R.id.hasMoreLayout);

        // The length check guards positions past the array; matches is a regex test, and with this
        // literal pattern it succeeds only when the entry is exactly HASMORE.
        if(valueString.length > position && valueString[position].matches("HASMORE")) {
            detailsLayout.setVisibility(View.GONE);
            LinearLayout line = (LinearLayout) rowView.findViewById(R.id.seperatorLine);
            line.setBackgroundResource(R.drawable.gradient);
            TextView textView = (TextView) rowView.findViewById(R.id.hasMoreText);
            textView.setText("بیشتر ...", TextView.BufferType.NORMAL);
            textView.setTypeface(VariableStore.getInstance().getBahijiYekanFont());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setTextColor(VariableStore.getInstance().getRedColour());

            // add gesture recognizer on above textView
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag lives on the shared SportScore, so it outlasts this adapter being
                    // rebuilt; LiveScoreViewController also copies it onto fresh scores for the
                    // same team pair after each reload.
                    score.isMoreSelected = true;
                    liveScoreCell.notifyDataSetChanged();
                }
            });
        }
        else {
            hasMoreLayout.setVisibility(View.GONE);
            // set incidents information
            SportScoreEvent event = events.get((score.events.size()-1)-position);
            LinearLayout line = (LinearLayout) rowView.findViewById(R.id.seperatorLine);
            line.setBackgroundColor(VariableStore.getInstance().grayBGColor());
            // time label
            String timeString = event.time;
            // Only numeric times go through updateInputStringNumber and gain the trailing mark;
            // other time strings are shown as given.
            if(ShareCalculation.isNumeric(timeString)) {
                timeString = ShareCalculation.updateInputStringNumber(timeString) + "‘";
            }
            String spaceChar = "";
            // Only on API levels HONEYCOMB_MR1 through ICE_CREAM_SANDWICH_MR1 are labels wrapped
            // in a full-width space; on every other level spaceChar stays empty and adds nothing.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB_MR1 && Build.VERSION.SDK_INT<=Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                spaceChar = "　";
            AutoResizeTextView textView = (AutoResizeTextView) rowView.findViewById(R.id.timeLabel);
            textView.setText(spaceChar + timeString + spaceChar, BufferType.NORMAL);
            textView.setTypeface(VariableStore.getInstance().getBahijiYekanFont());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setTextColor(VariableStore.getInstance().grayColour());
            // Any team value other than "1" falls to the else branch and is drawn on team 2's
            // side.
            if(event.team.matches("1")) {
                AutoResizeTextView textView1 = (AutoResizeTextView) rowView.findViewById(R.id.team1);
                // For eventId 20 the team's side shows its score and the other side the player's
                // name.
                if(event.eventId.matches("20")) {
                    textView1.setText(event.team1Score, BufferType.NORMAL);
                    AutoResizeTextView textView2 = (AutoResizeTextView) rowView.findViewById(R.id.team2);
                    textView2.setText(spaceChar + event.playerName + spaceChar, BufferType.NORMAL);
                    textView2.setTypeface(VariableStore.getInstance().getBahijiYekanFont());
                    textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    textView2.setTextColor(VariableStore.getInstance().grayColour());
                }
                else {
                    textView1.setText(spaceChar + event.playerName + spaceChar, BufferType.NORMAL);
                }
                textView1.setTypeface(VariableStore.getInstance().getBahijiYekanFont());
                textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                textView1.setTextColor(VariableStore.getInstance().grayColour());
                // set icon
                TextView textViewIcon1 = (TextView) rowView.findViewById(R.id.team1icon);
                // Icon glyph, size and colour all come from the event itself and are drawn with
                // the icon font.
                textViewIcon1.setText(event.eventIcon(), BufferType.NORMAL);
                textViewIcon1.setTypeface(VariableStore.getInstance().getIconFont());
                textViewIcon1.setTextSize(TypedValue.COMPLEX_UNIT_SP, event.iconSize());
                textViewIcon1.setTextColor(event.iconColour());
            }
            else {
                AutoResizeTextView textView2 = (AutoResizeTextView) rowView.findViewById(R.id.team2);
                // Mirror of the team 1 case: eventId 20 puts team2Score on team 2's side and the
                // player name on team 1's.
                if(event.eventId.matches("20")) {
                    textView2.setText(event.team2Score, BufferType.NORMAL);
                    AutoResizeTextView textView1 = (AutoResizeTextView) rowView.findViewById(R.id.team1);
                    textView1.setText(spaceChar + event.playerName + spaceChar, BufferType.NORMAL);
                    textView1.setTypeface(VariableStore.getInstance().getBahijiYekanFont());
                    textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    textView1.setTextColor(VariableStore.getInstance().grayColour());
                }
                else {
                    textView2.setText(spaceChar + event.playerName + spaceChar, BufferType.NORMAL);
                }
                textView2.setTypeface(VariableStore.getInstance().getBahijiYekanFont());
                textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                textView2.setTextColor(VariableStore.getInstance().grayColour());
                // set icon
                TextView textViewIcon2 = (TextView) rowView.findViewById(R.id.team2icon);
                textViewIcon2.setText(event.eventIcon(), BufferType.NORMAL);
                textViewIcon2.setTypeface(VariableStore.getInstance().getIconFont());
                textViewIcon2.setTextSize(TypedValue.COMPLEX_UNIT_SP, event.iconSize());
                textViewIcon2.setTextColor(event.iconColour());
            }
        }
        return rowView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows can't be selected as list items; the click on the more text works through its own
        // listener.
        return false;
    }

    @Override
    public int getCount() {
        // The row count follows valueString, including any "HASMORE" entry, not the size of
        // events.
        return valueString.length;
    }
}
