/*
 * A dialog that lists the newly earned achievement names passed in by the caller and closes on its
 * Continue button. The constructor stores the list and the parent activity. onCreate builds the
 * layout without a title bar, attaches an adapter that puts each name into a row, and reveals the
 * earned panel and the button panel. When the parent is AchievementActivity, continuing also
 * finishes and restarts that activity, so its list and counts are reloaded.
 */
package com.lorrezo.usvotes2012;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class AchievementCheckDialog extends Dialog implements android.view.View.OnClickListener {
    
    ArrayList<String> list = new ArrayList<String>();
    
    private Context ParentActivity;
    RelativeLayout achievementsearned;
    ListView achievements;
    LinearLayout buttonpanel;
    Button continuebutton;
    
    public AchievementCheckDialog(Activity activity, ArrayList<String> listofachievements) 
    {
        super(activity);   
        
        ParentActivity = activity;
        // The caller's list is kept by reference, not copied.
        list = listofachievements;
    }
 
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; calling it afterwards throws.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.achievementcheckdialog);
        
        achievementsearned = (RelativeLayout) findViewById(R.id.achievementsearned);
        achievements = (ListView) findViewById(R.id.list);
        buttonpanel = (LinearLayout) findViewById(R.id.buttonpanel); 
        continuebutton = (Button) findViewById(R.id.achievedialogcontinuebutton);
        continuebutton.setOnClickListener(new OKListener());
        
        // simple_list_item_1 only satisfies the ArrayAdapter constructor, because getView below
        // inflates its own row layout.
        final AchieveDialogAdapter aa = new AchieveDialogAdapter(ParentActivity,android.R.layout.simple_list_item_1,list);
        achievements.setAdapter(aa);
        aa.notifyDataSetChanged();
        
        
        
        // Both panels are shown explicitly once the list is bound.
        achievementsearned.setVisibility(View.VISIBLE);
        buttonpanel.setVisibility(View.VISIBLE);
        
        
    }
 
    @Override
    public void onClick(View v) {
        dismiss();  
    }
    
    private class AchieveDialogAdapter extends ArrayAdapter 
    {
    	private ArrayList<String> items;
    	private Context context;
    	 
        public AchieveDialogAdapter(Context context, int textViewResourceId, ArrayList<String> list) {
            super(context, textViewResourceId, list);
            this.items = list;
            this.context = context;
        }
 
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                // Reuses the row view the ListView hands back and inflates a new one only when
                // none is offered.
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.dialogachievemententry, null);
                }
                
                String achievement = items.get(position);
                if (achievement != null) {
                	
                        TextView tt = (TextView) v.findViewById(R.id.achsummary);
                        tt.setText(achievement);
                        // The single-argument setTextSize takes scaled pixels, so this is 12 sp.
                        tt.setTextSize(12);
                        
                }
                
                return v;
        }
    }
    
    private class OKListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) 
        {
            dismiss();
            
            // getClass().toString() yields "class " plus the full name, so contains matches when
            // the dialog was opened from AchievementActivity; from any other activity the click
            // only dismisses the dialog.
            if(ParentActivity.getClass().toString().contains("com.lorrezo.usvotes2012.AchievementActivity")) 
            {
            	((Activity) ParentActivity).finish();
            	
            	Intent myIntent = new Intent();
   			    myIntent.setClassName("com.lorrezo.usvotes2012", "com.lorrezo.usvotes2012.AchievementActivity");
   			    
   			    // The new instance reruns onCreate, which reloads the counts and the list and
   			    // starts another check.
   			    ParentActivity.startActivity(myIntent);
            }
        }
    };
    
}
