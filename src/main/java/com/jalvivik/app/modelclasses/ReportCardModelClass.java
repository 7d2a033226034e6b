/*
 * Holds one report-card row per tag with the user's, all users' and friends' scores, and offers
 * two comparators that order rows by the user's score.
 */
package com.jalvivik.app.modelclasses;

import java.util.Comparator;

public class ReportCardModelClass {
	
	 public ReportCardModelClass(String tag, int your_score,
			int allUser_score, int friends_score, int tag_id) {
		this.tag = tag;
		this.your_score = your_score;
		this.allUser_score = allUser_score;
		this.friends_score = friends_score;
		this.tag_id = tag_id;
	}
	public int your_score;
	public String tag;
	public int allUser_score;
	public int friends_score;
	public int tag_id;
	
	
	public int getyour_score(){
		return your_score;
	}
	public void setyour_score(int your_score){
		 this.your_score=your_score;
	}
	
	public static Comparator<ReportCardModelClass> yourScoreAscending = new Comparator<ReportCardModelClass>(){
		   @Override
		   public int compare(ReportCardModelClass s1, ReportCardModelClass s2) {
		      /*For ascending order*/
			int your_score1 = s1.getyour_score();
			int your_score2 = s2.getyour_score();
			// Subtraction gives the order: scores 3 and 7 yield -4, so 3 sorts first. Scores far
			// apart with opposite signs can overflow int and flip the sign.
			return your_score1-your_score2;}
		   
		};
		
		public static Comparator<ReportCardModelClass> yourScoreDescending = new Comparator<ReportCardModelClass>(){

			public int compare(ReportCardModelClass s1, ReportCardModelClass s2) {
				int your_score1 = s1.getyour_score();
				int your_score2 = s2.getyour_score();
				// Reversed operands sort high scores first: scores 3 and 7 yield 4, so 7 comes
				// before 3.
				return your_score2-your_score1;
			};
		};
	
	
}
