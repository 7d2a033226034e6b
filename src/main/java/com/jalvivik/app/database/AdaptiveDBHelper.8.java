package com.jalvivik.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.leaderboard.bo.BadgeFragmentBean;
import com.jalvivik.app.leaderboard.bo.BadgeStatsBean;
import com.jalvivik.app.leaderboard.bo.BadgesBean;
import com.jalvivik.app.leaderboard.bo.LeaderboardBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class AdaptiveDBHelper extends SQLiteOpenHelper {

	//get leaderboard data
	public ArrayList<LeaderboardBean> getLeaderboardData() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = null;
		String selecQuery = "select * from LEADERBOARD_table";
		ArrayList<LeaderboardBean> dataList = new ArrayList<LeaderboardBean>();
		try {
			cursor = db.rawQuery(selecQuery, null);
			while (cursor.moveToNext()) {
				LeaderboardBean data = new LeaderboardBean();
				data.setBadges(cursor.getInt(cursor.getColumnIndex("badge")));
				data.setLeapScore(cursor.getInt(cursor.getColumnIndex("leap_score")));
				data.setRank(cursor.getInt(cursor.getColumnIndex("rank")));
				data.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
				data.setName(cursor.getString(cursor.getColumnIndex("name")));
				dataList.add(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return dataList;
	}	
	
	//badge master table 
	public void insertIntoBadgeMasterTable(ArrayList<BadgesBean> dataList){
		SQLiteDatabase db = this.getWritableDatabase();
		for(int i = 0; i<dataList.size(); i++){
			BadgesBean data = dataList.get(i);
			ContentValues values = new ContentValues();
			values.put("badge_root_id", data.getBadge_root_id());
			values.put("badge_id", data.getBadge_id());
			values.put("badge_name", data.getBadge_name());
			values.put("badge_desc", data.getBadge_desc());
			values.put("diamonds", data.getDiamonds());
			values.put("criteria", data.getCriteria());
			values.put("criteria_count", data.getCriteria_count());
			values.put("badge_active_image", data.getImage_enable());
			values.put("badge_disabled_img", data.getImage_disable());
			values.put("message", data.getMessage());
			db.insert("badge_master_table", null, values);
		}
	}

	public boolean getBadgeMasterCount() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = null;
		String selecQuery = "select * from badge_master_table";
		int cursorCount = 0;
		try {
			cursor = db.rawQuery(selecQuery, null);
			cursorCount = cursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		if(cursorCount > 1)
			return false;
		else
			return true;
	}
	
	//insertIntoBadgeStatsTable
	public void insertIntoBadgeStatsTable(ArrayList<BadgeStatsBean> dataList)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		for(int i = 0; i<dataList.size(); i++){
			BadgeStatsBean data = dataList.get(i);
			ContentValues values = new ContentValues();
			values.put("badge_root_id", data.getBadge_root_id());
			values.put("stats_code", data.getBadge_stats_code());
			values.put("stats_type", data.getBadge_stats_type());
			values.put("value", data.getValue());
			values.put("last_used", data.getLast_used());
			values.put("last_updated", data.getLast_update());
			values.put("badge_stats_code_id", data.getBadge_stats_code_id());
			db.insert("badge_stats_table", null, values);
		}
	}

	public boolean getBadgeStatsCount() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = null;
		String selecQuery = "select * from badge_stats_table";
		int cursorCount = 0;
		try {
			cursor = db.rawQuery(selecQuery, null);
			cursorCount = cursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		if(cursorCount > 1)
			return false;
		else
			return true;
	}
	
	//get badge stats value i.e. count as per root id
	public int getUserBadgeStatsCount(int badge_root_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = null;
		String selecQuery = "select value from badge_stats_table where badge_root_id = " + badge_root_id;
		int value = 0;
		try {
			cursor = db.rawQuery(selecQuery, null);
			if(cursor.moveToNext())
				value = cursor.getInt(cursor.getColumnIndex("value"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return value;
	}
	
	//run the given badge stats statement
	public void updateBadgeStatsForPlayWin(String query) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(query);
	}
	
	//update badge table
	public void updateBadgeTableIfInRow(int root_ID){
	    SQLiteDatabase database = this.getWritableDatabase();
	    String last_u = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault()).format(new Date());
		ContentValues cv = new ContentValues();
		cv.put("last_used", last_u);
		try{
			int update = database.update("badge_stats_table", cv, "badge_root_id=" + root_ID, null);
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	public void updateBadgeTableIfNotInRow(int root_ID,int value){
	    SQLiteDatabase database = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("value", value);
		try {
			long res = database.update("badge_stats_table", contentValues, "badge_root_id = ?",new String[] { String.valueOf(root_ID) });
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	
	//last used date of the badge stats for a root id
	public String getPlayInRowDate(int badge_root_id) {
		String last_play_date = "";
	    String selectQuery = "select last_used from badge_stats_table where badge_root_id = "+badge_root_id;
	    SQLiteDatabase database = this.getWritableDatabase();
	    Cursor cursor = null;
		try{
		    cursor = database.rawQuery(selectQuery, null);
		    if(cursor.moveToNext())
                last_play_date = cursor.getString(cursor.getColumnIndex("last_used"));
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null)
				cursor.close();
		}
	    return last_play_date;
	}

	//method to check if badge is achieved or not also check if max badge are achieved of specific badge root id
	public int checkIfBadgeRootIdExist(String badge_root_id){
		int badgeID = 0;
		String selectQuery1="select badge_id from user_badges where badge_root_id = ? and achived = 2";
		SQLiteDatabase sqLiteDatabase=this.getReadableDatabase();
		Cursor cursor = null;
		try{
			cursor=sqLiteDatabase.rawQuery(selectQuery1, new String[] { badge_root_id });
			if(cursor.moveToNext()){
				badgeID = cursor.getInt(cursor.getColumnIndex("badge_id"));
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
    		if(cursor != null)
    			cursor.close();
    	}
		if(badgeID == 0){
			String querycheck="SELECT CASE when(SELECT COUNT(DISTINCT badge_id) FROM badge_master_table where badge_root_id=?)=(SELECT COUNT(DISTINCT badge_id) FROM user_badges where badge_root_id=?) THEN  1 ELSE 0 end;";
			Cursor cursorextra = null;
			try{
				cursorextra=sqLiteDatabase.rawQuery(querycheck, new String[] { badge_root_id, badge_root_id });
				if(cursorextra.moveToNext()){
					int check = cursorextra.getInt(0);
					if(check == 1)
						badgeID = -1;
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally {
				if(cursorextra != null)
					cursorextra.close();
			}
		}
		return badgeID;
	}

	//method to get badges criteria as per badge id passed
	public boolean getBadgesCriteria(int badgeId,int badgeRootID,int badgeValue,Context context) {
		String last_u = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault()).format(new Date());
		String select_query = "select criteria from badge_master_table where badge_id = "+badgeId;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = null;
		Cursor countCurser=null;
		Cursor cursor2 = null;
		int value = 0;
		boolean inBadgesInED = false;
		try {
			cursor = db.rawQuery(select_query, null);
			if (cursor.moveToNext()) {
				String query = cursor.getString(cursor.getColumnIndex("criteria"));
				String str = query.substring(query.indexOf("@") + 2);
				String stat = str.substring(0,str.indexOf("@"));
				String[] arra = stat.split("_");
				String selectQuery = "select value from badge_stats_table where stats_code = ? and stats_type = ?";
		        countCurser = db.rawQuery(selectQuery, new String[] { arra[0], arra[1] });
		        if(countCurser.moveToNext())
                    value = countCurser.getInt(countCurser.getColumnIndex("value"));
		        countCurser.close();
		        query = query.replaceAll("@.*@",value+"");
		        cursor2 = db.rawQuery(query, null);
                if(cursor2.moveToNext()){
                	int statusCondition = cursor2.getInt(0);
                	if(statusCondition == 1){
                		//Badges Unlocked
	                	ContentValues contentValues = new ContentValues();
						contentValues.put("achived", 1);
						contentValues.put("value", badgeValue);
						try {
							long res = db.update("user_badges", contentValues, "badge_id = ?",
									new String[] { String.valueOf(badgeId)});
						}catch(Exception e){
							e.printStackTrace();
						}
						inBadgesInED = false;
	                }else{
	                	//Badges in Progress
						//these badge roots store zero as their value
						int value1;
                        if(badgeRootID == Constants.QUIZ_QUIST || badgeRootID == 21)
                        	value1 = 0;
                        else
                        	value1 = badgeValue;
	                	inBadgesInED = true;
	                	ContentValues contentValues = new ContentValues();
						contentValues.put("achived", 2);
						contentValues.put("value", value1);
						long res = db.update("user_badges", contentValues, "badge_id = ?", new String[] { String.valueOf(badgeId)});
                    }
                }
			    cursor2.close();
            }
		} catch (Exception e) {
            e.printStackTrace();
		}finally {
    		if(cursor != null)
    			cursor.close();
    		if(countCurser != null)
    			countCurser.close();
    		if(cursor2 != null)
    			cursor2.close();
    	}
		return inBadgesInED;
	}
	
	//method to get badge id as per badge root id
	public ArrayList<BadgesBean> getBadgeId(int badgeRootId){
    	ArrayList<BadgesBean> badgeIds = new ArrayList<BadgesBean>();
    	String selectQuery = "select * from badge_master_table where badge_root_id = "+badgeRootId;
    	SQLiteDatabase db = this.getWritableDatabase();
    	Cursor cursor = null;
    	try {
    		cursor = db.rawQuery(selectQuery, null);
    		while(cursor.moveToNext()){
    			BadgesBean badge = new BadgesBean();
    			badge.setBadge_desc(cursor.getString(cursor.getColumnIndex("badge_desc")));
    			badge.setBadge_id(cursor.getInt(cursor.getColumnIndex("badge_id")));
    			badge.setBadge_name(cursor.getString(cursor.getColumnIndex("badge_name")));
    			badge.setBadge_root_id(cursor.getInt(cursor.getColumnIndex("badge_root_id")));
    			badge.setCriteria(cursor.getString(cursor.getColumnIndex("criteria")));
    			badge.setCriteria_count(cursor.getInt(cursor.getColumnIndex("criteria_count")));
    			badge.setDiamonds(cursor.getInt(cursor.getColumnIndex("diamonds")));
    			badge.setImage_disable(cursor.getString(cursor.getColumnIndex("badge_disabled_img")));
    			badge.setImage_enable(cursor.getString(cursor.getColumnIndex("badge_active_image")));
    			badgeIds.add(badge);
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}finally {
    		if(cursor != null)
    			cursor.close();
    	}
    	return badgeIds;
    }
	
	//method to insert into user badge
	public boolean InsertIntoUserBadge(BadgesBean badgeData,int badgeValue,Context context) {
		String last_u = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault()).format(new Date());
		SQLiteDatabase db = this.getWritableDatabase();
		int value = 0;
		boolean inBadgesInED = false;
		String query = badgeData.getCriteria();
	    String str = query.substring(query.indexOf("@") + 2);
	    String stat = str.substring(0,str.indexOf("@"));
	    String[] arra = stat.split("_");
	    String selectQuery = "select value from badge_stats_table where stats_code = ? and stats_type = ?";
        Cursor cursor = null;
        Cursor cursor2 = null;
        try{
        	 cursor = db.rawQuery(selectQuery, new String[] { arra[0], arra[1] });
             if(cursor.moveToNext())
                 value = cursor.getInt(cursor.getColumnIndex("value"));
        }catch(Exception e){
        	e.printStackTrace();
        }finally{
        	if(cursor != null)
        		cursor.close();
        }
        query = query.replaceAll("@.*@",value+"");
        try{
        	 cursor2 = db.rawQuery(query, null);
             if(cursor2.moveToNext()){
                 int statusCondition = cursor2.getInt(0);
                 if(statusCondition == 1){
                     //Badges Unlocked
     				ContentValues contentValues = new ContentValues();
					contentValues.put("achived", 1);
					contentValues.put("badge_root_id", badgeData.getBadge_root_id());
					contentValues.put("badge_id", badgeData.getBadge_id());
					contentValues.put("date_achived", last_u);
					contentValues.put("value", badgeValue);
					db.insert("user_badges", null, contentValues);
					inBadgesInED = false;
                 }else{
                     //Badges in Progress
					//these badge roots store zero as their value
                     int value1;
                     if(badgeData.getBadge_root_id() == Constants.QUIZ_QUIST || badgeData.getBadge_root_id() == 21)
                     	value1 = 0;
                     else
                         value1 = badgeValue;

                     ContentValues contentValues = new ContentValues();
                     contentValues.put("achived", 2);
                     contentValues.put("badge_root_id", badgeData.getBadge_root_id());
                     contentValues.put("badge_id", badgeData.getBadge_id());
                     contentValues.put("date_achived", last_u);
                     contentValues.put("value", value1);
                     long res = db.insert("user_badges", null, contentValues);

                    if(res!=-1)
                        inBadgesInED = true;
                    else
                        inBadgesInED = false;
                 }
             }
        }catch(Exception e){
        	e.printStackTrace();
        }finally {
    		if(cursor2 != null)
    			cursor2.close();
    	}
        return inBadgesInED;
	}
	
	//method to get value count from badge stats
	public int getValueCount(int badge_root_id){
		String query = "select value from badge_stats_table where badge_root_id = "+badge_root_id;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = null;
		int value = 0;
		try{
			cursor = db.rawQuery(query, null);
			if(cursor.moveToNext())
				value = cursor.getInt(cursor.getColumnIndex("value"));
		}catch(Exception e){
			e.printStackTrace();
		}finally {
    		if(cursor != null)
    			cursor.close();
    	}
		return value;
	}


	public ArrayList<ArrayList<BadgeFragmentBean>> getBagesMasterData() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;
		ArrayList<ArrayList<BadgeFragmentBean>> badgemasterdata=new ArrayList<>();
		ArrayList<BadgeFragmentBean> badgedata = null;
		int i=0;
		try {
			String selectQuery = "SELECT badge_master_table.*, user_badges.[achived], user_badges.[value] FROM badge_master_table LEFT JOIN user_badges ON badge_master_table.[badge_id]=user_badges.[badge_id];";
			cursor = db.rawQuery(selectQuery, null);
			while (cursor.moveToNext()) {
				BadgeFragmentBean badge = new BadgeFragmentBean();
				badge.setBadgeRootID(cursor.getInt(cursor
						.getColumnIndex("badge_root_id")));
				badge.setBadgeID(cursor.getInt(cursor.getColumnIndex("badge_id")));
				badge.setBadgeName(cursor.getString(cursor
						.getColumnIndex("badge_name")));
				badge.setBadgeIntro(cursor.getString(cursor
						.getColumnIndex("badge_desc")));
				badge.setProgress(cursor.getInt(cursor
						.getColumnIndex("criteria_count")));
				badge.setDiamond(cursor.getInt(cursor
						.getColumnIndex("diamonds")));
				badge.setImage_enable(cursor.getString(cursor
						.getColumnIndex("badge_active_image")));
				badge.setImage_disable(cursor.getString(cursor
						.getColumnIndex("badge_disabled_img")));
				badge.setAcheived(cursor.getInt(cursor.getColumnIndex("achived")));
				badge.setUserProgress(cursor.getInt(cursor
						.getColumnIndex("value")));
				if (i < cursor.getInt(cursor.getColumnIndex("badge_root_id"))) {
					if (i!= 0) {
						badgemasterdata.add(badgedata);
					}
					i++;
					badgedata = new ArrayList<BadgeFragmentBean>();
				}
				if (badgedata != null)
					badgedata.add(badge);
			}
			badgemasterdata.add(badgedata);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();

		}
		return badgemasterdata;
	}

	//to get placement badge stats value i.e. count as per root id
	public int getPlacementTestValueCount(int badge_root_id,String statusType) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = null;
		String selecQuery = "select value from badge_stats_table where badge_root_id = " + badge_root_id +" and stats_code = ?";
		int value = 0;
		try {
			cursor = db.rawQuery(selecQuery, new String[] { statusType });
			if(cursor.moveToNext())
				value = cursor.getInt(cursor.getColumnIndex("value"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return value;
	}
}
