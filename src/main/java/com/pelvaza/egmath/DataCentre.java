/*
 * Holds the quiz app's whole working state in static fields and drives it through static methods.
 * loadData reads the bank catalogue and preferences, then calls init to create empty containers;
 * loadDB fills types, subtypes, questions and lessons from the selected SQLite bank, restoring
 * each item's progress from byte arrays saved beside it. A session starts in setCurSubType, which
 * fills plQuestion; getNxtQuestion walks that queue while plOldQuestion records what has been
 * shown, for back and jump navigation. Answers feed nRight, nWrong, plToday and the current plan,
 * and saveData writes progress, history, plans and preferences under the bank's name. curActivity
 * must be set before loading, because assets, preferences and dialogs are reached through it.
 */
package com.pelvaza.egmath;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.widget.TextView;

import com.pelvaza.egmath.alertdlg.SweetAlertDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * String.format in refreshStat runs without an explicit locale.
 */
@SuppressLint("DefaultLocale")
public class DataCentre {
	/**
	 * Onboarding flags are written by saveData and restored by loadData, except bFirstUseQuestion,
	 * which loadData derives from nShowAdHint instead of reading it back.
	 */
	public static boolean bFirstInMain;
	public static boolean bFirstUsePlan;
	public static boolean bFirstUseLesson;
	public static boolean bFirstUseRead;
	public static boolean bFirstUseQuestion;
	/**
	 * While loadDB unpacks pictures, showPicTask reposts itself every second to copy showPicInf
	 * into the progress dialog title. Setting showPicHandle to null makes the next run return
	 * without reposting.
	 */
	public static Runnable showPicTask;
	public static Handler showPicHandle;
	public static String showPicInf = "";
	
	/**
	 * Font sizes are meant to stay within 10 to 30. The starting values 18, 20 and 20 match the
	 * defaults loadData passes to SharedPreferences.
	 */
	public static final int minFnt = 10;
	public static final int maxFnt = 30;
	public static int nAFntSz = 18;
	public static int nQFntSz = 20;
	public static int nSFntSz = 20;
	public static int nInAnim = R.anim.in_from_right;
	public static int nOutAnim = R.anim.out_from_left;
	/**
	 * Number of questions an ordinary subtype is asked for each time the session queue runs dry.
	 */
	public static final int LOADNUM_EVERY = 30;
	/**
	 * Marks "no selection". It fits the low nibble (mask 0x0f) of a saved progress byte, so an
	 * unanswered choice question is saved and read back as 15.
	 */
	public static final byte QUESTION_SEL_NO = 15;
	/**
	 * switchDB sets bFromStart to true. bLoadingDB stays true from loadDB's pre-execute step until
	 * its post-execute step.
	 */
	public static boolean bFromStart = true;
	public static boolean bLoadingDB = true;
	public static boolean bNeedLoadPic = true;
	/**
	 * Index into plDB of the selected bank. It is persisted, and loadData selects that bank only
	 * if the index is still in range.
	 */
	public static int curStage;
	public static int nLessonViewSize = 100;
	public static int nLastLesson;
	public static int nLastLessonUnit;
	/**
	 * Once this reaches 3, loadData turns bFirstUseQuestion off.
	 */
	public static int nShowAdHint = 0;
	public static boolean bTestHaveSubmited = false;
	/**
	 * Unit icons for lessons read from the database. read_lesson takes entry nSection + 1, so unit
	 * 0 gets main2_1, and the 15 entries cover units 0 to 13.
	 */
	public static int[] iconline = {
			R.drawable.main0,
			R.drawable.main2_1,
			R.drawable.main2_2,
			R.drawable.main2_3,
			R.drawable.main2_4,
			R.drawable.main2_5,
			R.drawable.main2_6,
			R.drawable.main2_7,
			R.drawable.main2_8,
			R.drawable.main2_9,
			R.drawable.main2_10,
			R.drawable.main2_11,
			R.drawable.main2_12,
			R.drawable.main2_13,
			R.drawable.main2_14,
	};
	/**
	 * Group icons for the generated lesson list in readLesson(SQLiteDatabase), indexed directly by
	 * group 0 to 9.
	 */
	public static int[] iconword = {
			R.drawable.main0,
			R.drawable.main1_1,
			R.drawable.main1_2,
			R.drawable.main1_3,
			R.drawable.main1_4,
			R.drawable.main1_5,
			R.drawable.main1_6,
			R.drawable.main1_7,
			R.drawable.main1_8,
			R.drawable.main1_9,
			R.drawable.main1_10,
			R.drawable.main1_11,
			R.drawable.main1_12,
			R.drawable.main1_13,
			R.drawable.main1_14,
	};
	public static int[] iconother = {
			R.drawable.main0,
			R.drawable.main0_1,
			R.drawable.main0_2,
			R.drawable.main0_3,
	};
		
	/**
	 * Per-bank progress bytes, one per row of the matching table, saved as "<bank>_lesson.dat" and
	 * similar files. For question rows, bit 0x10 means checked, bit 0x20 means favourite and the
	 * low nibble is the selection. For lessons the low two bits give the icon type.
	 */
	public static byte[] lesson_store;
	public static byte[] grammer_store;
	public static byte[] article_store;
	public static byte[] subarticle_store;
	public static List<ModelLesson> plTmpLeson;
	
	/**
	 * Lesson groups in database order. A lesson's nSection indexes this list and its nPosition
	 * indexes the group's lessons, and pageLesson relies on both.
	 */
	public static ArrayList<ModelGroup> units;
	
	/**
	 * Bank catalogue: built-in entries from the raw resource (bInner true), followed by entries
	 * listed in newdb.json, which refreshDBInf replaces.
	 */
	public static ArrayList<ModelDB> plDB;
	public static ModelDB curDB;
	
	/**
	 * Position 0 is the synthetic "综合" type: TYPE0_DEF_NUM fixed entries followed by one entry per
	 * plan. Later positions come from the ttype table. Lookups index this list by a question's
	 * nModelType, so type ids must equal their positions.
	 */
	public static ArrayList<ModelType> plType;
	/**
	 * plToday collects questions answered wrong today and is stored in the "_today" file.
	 * plLastTime holds those from an earlier day and is stored in the "_last" file.
	 */
	public static ArrayList<ModelQBase> plToday;
	private static ArrayList<ModelQBase> plLastTime;

	/**
	 * Favourites, rebuilt at load time from the 0x20 bit of each progress byte.
	 */
	public static ArrayList<ModelQBase> plStore;
	
	/**
	 * plQuestion is the session queue, and nCurPos is the index of the next entry not yet shown.
	 * plOldQuestion lists the shown questions in order, and nOldPos is the index of the one on
	 * screen.
	 */
	private static ArrayList<ModelQBase> plQuestion;
	private static ArrayList<ModelQBase> plOldQuestion;

	public static ArrayList<ModelPlan> plPlan;
	
	/**
	 * Non-null only while a plan entry is open; setCurSubType resets it before choosing what to
	 * load.
	 */
	public static ModelPlan curPlan;
	public static ModelSubType curSubType;
	public static ModelQBase curQuestion;
	public static TaskNotifyActivity curActivity;
	public static ModelLesson curlesson;
	
	private static int nCurPos;
	private static int nOldPos;
	/**
	 * 1-based number of the displayed question; clear resets it to 0.
	 */
	public static int nQuestionNo;
	public static int nWrong;
	public static int nRight;
	public static int nTime;
	public static int nEyed;
	/**
	 * Last opened type and subtype, used by the continue entry and saved per bank; -1 means none.
	 * openQuestion stores ids and later uses them as list positions.
	 */
	public static int nOldChoiceType = -1;
	public static int nOldChoiceSubType = -1;
	public static boolean bNoAD = false;
	
	/**
	 * Question to put first when continuing. addLastQuestion acts only when type and subtype are
	 * positive and the index is at least 0.
	 */
	public static int nLastQNo = -1;
	public static int nLastType;
	public static int nLastSubType;
	public static boolean bFirstIntQ = true;
	
	/**
	 * Only plans of TYPE_NORMAL are treated as timed tests, which are scored on submit by
	 * testOver.
	 */
	public static boolean isTestMode() {
		return (curPlan != null && curPlan.nType == ModelPlan.TYPE_NORMAL);
	}
	/**
	 * Scores every queued question that is not checked yet. A read or fill passage counts each
	 * answered sub-question, is marked with right answers out of all subs, and goes to plToday if
	 * any answered sub is wrong, unless curSubType.isWrong() holds. Example: 5 subs, 3 answered, 2
	 * right gives setCheck(true, 2, 5), nRight + 2, nWrong + 1. A single-choice question counts as
	 * one.
	 */
	public static void testOver() {
		bTestHaveSubmited = true;
		ModelQBase qbase;
		int size = plQuestion.size();
		for (int i=0; i<size; ++i) {
			qbase = plQuestion.get(i);
			// Questions already checked were counted when they were answered.
			if (qbase.bChecked) {
				continue;
			}
			if (qbase.nMode == Constants.QUESTION_READ) {
				ModelQRead read = (ModelQRead)qbase;
				boolean bWrong = false;
				int nRgt = 0, nWrg = 0, nR = 0;
				int size2 = read.plSubQuestion.size();
				ModelQSub qSub;
				for (int j=0; j<size2; ++j) {
					qSub = read.plSubQuestion.get(j);
					// Unanswered subs are neither counted nor treated as wrong.
					if (qSub.nCurSel == QUESTION_SEL_NO) {
						continue;
					}
					++nR;
					if (qSub.nCurSel != qSub.nAnswer) {
						++nWrg;
						if (qSub.nCurSel != QUESTION_SEL_NO) {
							bWrong = true;
						}
					} else {
						++nRgt;
					}
				}
				// A passage with no answered sub stays unchecked, so it still counts as new.
				if (nR != 0) {
					read.setCheck(true, nRgt, size2);
				}
				if (bWrong) {
					if (!curSubType.isWrong()) {
						plToday.add(read);
					}
				}
				nWrong += nWrg;
				nRight += nRgt;
			}
			if (qbase.nMode == Constants.QUESTION_FILL) {
				ModelQFill fill = (ModelQFill)qbase;
				boolean bWrong = false;
				int nRgt = 0, nWrg = 0, nR = 0;
				int size2 = fill.plSubQuestion.size();
				ModelQSub qSub;
				for (int j=0; j<size2; ++j) {
					qSub = fill.plSubQuestion.get(j);
					if (qSub.nCurSel == QUESTION_SEL_NO) {
						continue;
					}
					++nR;
					if (qSub.nCurSel != qSub.nAnswer) {
						++nWrg;
						if (qSub.nCurSel != QUESTION_SEL_NO) {
							bWrong = true;
						}
					} else {
						++nRgt;
					}
				}
				if (nR != 0) {
					fill.setCheck(true, nRgt, size2);
				}
				if (bWrong) {
					if (!curSubType.isWrong()) {
						plToday.add(fill);
					}
				}
				nWrong += nWrg;
				nRight += nRgt;
			} else if (qbase.nMode == Constants.QUESTION_SEL) {
				ModelQSel sel = (ModelQSel)qbase;
				// An unanswered single-choice question is left unchecked and uncounted.
				if (sel.nCurSel != QUESTION_SEL_NO) {
					if (sel.nCurSel == sel.nAnswer) {
						sel.setCheck(true, 1, 1);
						++nRight;
					}
					else {
						sel.setCheck(true, 0, 1);
						if (!curSubType.isWrong()) {
							if (sel.nCurSel != QUESTION_SEL_NO) {
								plToday.add(sel);
							}
						}
						++nWrong;
					}
				}
			}
		}
	}
	/**
	 * Puts the remembered question at the front of the queue. If it is already queued it is moved
	 * rather than duplicated; otherwise it is fetched with getQuestion. openQuestion calls this
	 * before getNxtQuestion so that the question is shown first.
	 */
	public static void addLastQuestion() {
		if (nLastType <= 0 || nLastSubType <= 0 || nLastQNo < 0) {
			return;
		}
		int size = plQuestion.size();
		ModelQBase qbase = null;
		for (int i=0; i<size; ++i) {
			qbase = plQuestion.get(i);
			if (qbase.nIndex == nLastQNo && qbase.parent.id == nLastSubType && qbase.parent.nModelType == nLastType) {
				plQuestion.remove(qbase);
				break;
			}
			// Reset on each miss, so a loop with no match leaves null and triggers the lookup
			// below.
			qbase = null;
		}
		if (qbase == null) {
			qbase = DataCentre.getQuestion((byte)nLastType, (byte)nLastSubType, nLastQNo);
		}
		if (qbase != null) {
			plQuestion.add(0, qbase);
		}
	}
	/**
	 * Builds a session from favourites. nType 0 takes them all; otherwise it keeps those whose
	 * parent has type nType, and nSubType 0 means any subtype of that type. For example, (2, 0)
	 * gives every favourite under type 2. With no match it returns false and leaves the running
	 * session untouched.
	 */
	public static boolean loadFavorate(int nType, int nSubType) {
		ArrayList<ModelQBase> plNew = new ArrayList<ModelQBase>();
		ModelQBase qBase;
		if (nType == 0) {
			plNew.addAll(plStore);
		} else {
			int size = plStore.size();
			for (int i=0; i<size; ++i) {
				qBase = plStore.get(i);
				if (qBase.parent.nModelType == nType) {
					if (nSubType == 0 || nSubType == qBase.parent.id)
						plNew.add(qBase);
				}
			}
		}
		if (plNew.size() <= 0) {
			return false;
		}
		// The session is reset only after a non-empty selection is known.
		clear();
		plQuestion.addAll(plNew);
		return true;
	}
	/**
	 * Queues each plan item's remaining count of questions from its subtype. In test mode nLeft is
	 * reset to nNum first, every selection is reset to 15, and nScoreTotal is preset: one nScore
	 * per choice question and nScore times the sub count per passage. Example: 10 choice questions
	 * at 2 points give 20. A test needs exactly the summed nNum; other plans need at least one
	 * question.
	 */
	private static boolean loadNewQuestion(ModelPlan plan) {
		int i, j, k;
		int nNum = 0;
		plan.nScoreGet = 0;
		plan.nScoreTotal = 0;
		for (i=0,j=plan.plItem.size(); i<j; ++i) {
			ModelPlan.ModelPlanItem item = plan.plItem.get(i);
			if (plan.nType == ModelPlan.TYPE_NORMAL) {
				item.nLeft = item.nNum;
			}
			// Summed before the skip checks, so an item that cannot load makes a test fail instead
			// of running short.
			nNum += item.nNum;
			if (item.nLeft <= 0 || item.nType == 0) {
				continue;
			}
			// item.nType and item.nSubType are used as positions in plType and in that type's
			// subtype list.
			ModelType type = DataCentre.plType.get(item.nType);
			if (item.nSubType >= type.plSubType.size() || item.nSubType < 0) {
				continue;
			}
			// Marks where this item's questions start, so only they are scored and reset.
			int nFirst = plQuestion.size();
			ModelSubType subtype = type.plSubType.get(item.nSubType);
			subtype.loadNewQuestion(item.nLeft, plQuestion);
			if (plan.nType == ModelPlan.TYPE_NORMAL) {
				k = plQuestion.size();
				for (int l=nFirst; l<k; ++l) {
					ModelQBase qBase = plQuestion.get(l);
					if (qBase.nMode == Constants.QUESTION_SEL) {
						plan.nScoreTotal += item.nScore;
						ModelQSel qSub = (ModelQSel)qBase;
						qSub.nCurSel = QUESTION_SEL_NO;
					}
					else if (qBase.nMode == Constants.QUESTION_READ) {
						ModelQRead read = (ModelQRead)qBase;
						plan.nScoreTotal += item.nScore * read.plSubQuestion.size();
						for (int m=0,n=read.plSubQuestion.size(); m<n; ++m) {
							ModelQSub qSub = read.plSubQuestion.get(m);
							qSub.nCurSel = QUESTION_SEL_NO;
						}
					}
					else if (qBase.nMode == Constants.QUESTION_FILL) {
						ModelQFill fill = (ModelQFill)qBase;
						plan.nScoreTotal += item.nScore * fill.plSubQuestion.size();
						for (int m=0,n=fill.plSubQuestion.size(); m<n; ++m) {
							ModelQSub qSub = fill.plSubQuestion.get(m);
							qSub.nCurSel = QUESTION_SEL_NO;
						}
					}
				}
			}
		}
		if (nNum == 0) {
			return false;
		}
		if (plan.nType == ModelPlan.TYPE_NORMAL) {
			return (plQuestion.size() == nNum ? true : false);
		}
		return plQuestion.size() != 0;
	}
	/**
	 * Refills the queue for the current subtype. The type-0 "all" entry takes up to 20, 5, 2 and 1
	 * questions from types 1 to 4 where those exist. Other type-0 entries, plans included, add
	 * nothing here, since their lists were queued whole by setCurSubType. An ordinary subtype asks
	 * for 30. The method returns false when nothing was added.
	 */
	private static boolean loadNewQuestion() {
		if (curSubType.nModelType == 0) {
			if (curSubType.id == Constants.TYPE0_ALL) {
				int size = plType.size();
				if (size <= 1) {
					return false;
				}
				int nNum = 0;
				if (size >= 2) {
					nNum += plType.get(1).loadNewQuestion(20, plQuestion);
				}
				if (size >= 3) {
					nNum += plType.get(2).loadNewQuestion(5, plQuestion);
				}
				if (size >= 4) {
					nNum += plType.get(3).loadNewQuestion(2, plQuestion);
				}
				if (size >= 5) {
					nNum += plType.get(4).loadNewQuestion(1, plQuestion);
				}
				return nNum == 0 ? false : true;
			} else if (curSubType.id == Constants.TYPE0_FAVORITE) {
				return false;
			} else if (curSubType.id == Constants.TYPE0_TODAY) {
				return false;
			} else if (curSubType.id == Constants.TYPE0_LASTTIME) {
				return false;
			}
			return false;
		}
		return curSubType.loadNewQuestion(LOADNUM_EVERY, plQuestion) == 0 ? false : true;
	}
	/**
	 * Starts a session: clears the old one, then fills the queue. The today, last-time and
	 * favourite entries copy their lists; plan entries map id minus TYPE0_DEF_NUM to plPlan, and
	 * tests reset the submitted flag and load the time limit. A false result tells openQuestion
	 * which message to show.
	 */
	public static boolean setCurSubType(ModelSubType type) {
		clear();
		curSubType = type;
		curPlan = null;
		if (curSubType.nModelType == 0) {
			if (curSubType.id == Constants.TYPE0_TODAY) {
				if (plToday.size() <= 0) {
					return false;
				}
				plQuestion.addAll(plToday);
				return true;
			} else if (curSubType.id == Constants.TYPE0_LASTTIME) {
				if (plLastTime.size() <= 0) {
					return false;
				}
				plQuestion.addAll(plLastTime);
				return true;
			} else if (curSubType.id == Constants.TYPE0_FAVORITE) {
				if (plStore.size() <= 0) {
					return false;
				}
				plQuestion.addAll(plStore);
				return true;
			} else if (curSubType.id >= Constants.TYPE0_DEF_NUM) {
				curPlan = plPlan.get(curSubType.id - Constants.TYPE0_DEF_NUM);
				if (isTestMode()) {
					bTestHaveSubmited = false;
					nTime = curPlan.nTimeLimit;
				}
				return loadNewQuestion(curPlan);
			}
		}
		return loadNewQuestion();
	}
	/**
	 * Menu entry point. The DB-select, help and plan-set entries just start their activities.
	 * Continue reuses the saved choice; any other entry records itself as that choice. If nothing
	 * loads, a message is shown, and ordinary subtypes are offered a reset. Otherwise the first
	 * question opens in the activity for its mode.
	 */
	public static void openQuestion(ModelSubType mSubType, final Activity activity) {
		ModelSubType type = null;
		if (mSubType.nModelType == 0) {
			if (mSubType.id == Constants.TYPE0_DBSEL) {
				Intent intent = new Intent();
		        intent.setClass(activity, DBSelActivity.class);
		        activity.startActivity(intent);
		        return;
			} else if (mSubType.id == Constants.TYPE0_HELP) {
				Intent intent = new Intent();
		        intent.setClass(activity, WebViewActivity.class);
		        intent.putExtra("uri", "file:///android_asset/readme.html");
		        intent.putExtra("from", "MainActivity");
		        activity.startActivity(intent);
		        return;
			} else if (mSubType.id == Constants.TYPE0_PLANSET) {
				Intent intent = new Intent();
		        intent.setClass(activity, PlanActivity.class);
		        activity.startActivity(intent);
		        return;
			} else if (mSubType.id == Constants.TYPE0_CONTINUE) {
				int size = plType.size();
				type = null;
				// The saved indices may come from a different bank, so they are range-checked
				// before use.
				if (nOldChoiceType >= 0 && nOldChoiceSubType >= 0 && nOldChoiceType < size) {
					ModelType type2 = plType.get(nOldChoiceType);
					if (nOldChoiceSubType < type2.plSubType.size()) {
						type = type2.plSubType.get(nOldChoiceSubType);
					}
				}
				if (type != null) {
					// Continue never reopens a menu entry that only starts another screen.
					if (type.nModelType == 0 && (type.id == Constants.TYPE0_DBSEL || type.id == Constants.TYPE0_HELP || type.id == Constants.TYPE0_PLANSET)) {
						type = null;
					}
				}
				if (type == null) {
					MyTool.showMessage(activity, "提示", "无法继续上次操作！", false);
					return;
				}
			} else {
				type = mSubType;
				nOldChoiceType = type.nModelType;
				nOldChoiceSubType = type.id;
			}
		} else {
			type = mSubType;
			nOldChoiceType = mSubType.nModelType;
			nOldChoiceSubType = mSubType.id;
		}
		if (!setCurSubType(type)) {
			if (type.nModelType != 0) {
				final SweetAlertDialog alert = new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE, false);
				alert.setTitleText("提示");
				alert.setContentText("该类型的题目都已做完！\n是否清除记录，重新开始？");
				alert.setConfirmText("确定");
				alert.setCancelText("取消");
				// The subtype rides on the dialog so that the listener can read it back.
				alert.object = type;
				alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlert) {
						sweetAlert.dismiss();
						ModelSubType type = (ModelSubType)sweetAlert.object;
						if (type != null) {
							// After clearing, openQuestion is re-entered, and setCurSubType runs
							// again on the reset subtype.
							type.clearChecked();
							DataCentre.openQuestion(type, activity);
						}
					}
				});
				alert.show();
			} else {
				if (type.id >= Constants.TYPE0_DEF_NUM) {
					ModelPlan plan = plPlan.get(type.id - Constants.TYPE0_DEF_NUM);
					if (plan.plItem.size() == 0) {
						MyTool.showMessage(activity, "提示", "该任务尚未制定内容！\n请点击左上角修订按钮进入任务制定。", false);
					} else if (plan.checkHaveLeft()) {
						MyTool.showMessage(activity, "提示", "某些类型题目已不够组成该任务！\n请复位题目或更换题库", false);
					} else {
						// plan.des is indexed by the plan's type.
						MyTool.showMessage(activity, "提示", plan.des[plan.nType] + "已完成！", false);
					}
				} else if (type.id == Constants.TYPE0_TODAY) {
					MyTool.showMessage(activity, "提示", "今日尚无错题！", false);
				} else if (type.id == Constants.TYPE0_LASTTIME) {
					MyTool.showMessage(activity, "提示", "上次无错题！", false);
				} else if (type.id == Constants.TYPE0_FAVORITE) {
					MyTool.showMessage(activity, "提示", "您尚未收藏题目！", false);
				} else {
					MyTool.showMessage(activity, "提示", "恭喜！题目均已做完！\n请选择其他题库或进入具体模块清除！", false);
				}
			}
			return;
		}
		// Runs after setCurSubType has filled the queue and before getNxtQuestion reads position
		// 0. Tests are excluded.
		if (mSubType.nModelType == 0 && mSubType.id == Constants.TYPE0_CONTINUE) {
			if (!isTestMode()) {
				addLastQuestion();
			}
		}
		if (!getNxtQuestion()) {
			MyTool.showMessage(activity, "提示", "该类型的题目都已做完！", false);
			return;
		}
		if (curQuestion == null) {
			return;
		}
		Intent intent = null;
		if (curQuestion.nMode == Constants.QUESTION_SEL) {
			intent = new Intent(activity, QMSelActivity.class);
		} else if (curQuestion.nMode == Constants.QUESTION_READ) {
			intent = new Intent(activity, QReadActivity.class);
		} else if (curQuestion.nMode == Constants.QUESTION_FILL) {
			intent = new Intent(activity, QFillActivity.class);
		}
		if (intent != null) {
			activity.startActivity(intent);
		}
	}
	/**
	 * If the user had stepped back, this replays history first. Otherwise it takes the next queued
	 * question, loading a batch when the queue is used up, and appends it to history. Example:
	 * with 3 history entries and nOldPos 1, it returns entry 2 without touching the queue.
	 * decodeQuestion runs before every display.
	 */
	public static boolean getNxtQuestion() {
		if (curSubType == null) {
			curQuestion = null;
			return false;
		}
		ModelQBase qBase = getOldNxtQuestion();
		if (qBase != null) {
			curQuestion = qBase;
			++nQuestionNo;
			curQuestion.decodeQuestion();
			return true;
		}
		if (nCurPos >= plQuestion.size()) {
			if (!loadNewQuestion()) {
				return false;
			}
		}
		// loadNewQuestion can report success without reaching nCurPos, so the position is checked
		// again.
		if (nCurPos >= plQuestion.size()) {
			return false;
		}
		curQuestion = plQuestion.get(nCurPos);
		++nCurPos;
		plOldQuestion.add(curQuestion);
		// Keeps the history cursor on the newest entry.
		nOldPos = plOldQuestion.size() - 1;
		++nQuestionNo;
		curQuestion.decodeQuestion();
		return true;
	}
	/**
	 * Returns null at the last entry; with empty history, size - 1 is -1, so nOldPos 0 also gives
	 * null.
	 */
	private static ModelQBase getOldNxtQuestion() {
		int size = plOldQuestion.size();
		if (nOldPos >= size - 1) {
			return null;
		}
		++nOldPos;
		return plOldQuestion.get(nOldPos);
	}
	/**
	 * Back is possible only with at least two shown questions and the cursor past the first.
	 */
	public static boolean haveLast() {
		if (plOldQuestion.size() <= 1) {
			return false;
		}
		if (nOldPos <= 0) {
			return false;
		}
		return true;
	}
	public static void getLastQuestion() {
		if (plOldQuestion.size() <= 1) {
			return;
		}
		if (nOldPos <= 0) {
			return;
		}
		--nOldPos;
		--nQuestionNo;
		curQuestion = plOldQuestion.get(nOldPos);
		curQuestion.decodeQuestion();
	}
	/**
	 * -1 jumps to the first question, -2 to the last, and any other value to that 1-based
	 * position. In tests and preloaded lists, -2 first moves the rest of the queue into history,
	 * so "last" means the end of the whole list. Returns false when the target is already on
	 * screen or out of range. Example: 3 with 5 entries sets nOldPos 2.
	 */
	public static boolean gotoQuestion(int nNo) {
		if (nNo == -1) {
			if (nQuestionNo == 1) {
				return false;
			} else if (plOldQuestion.size() == 0) {
				return false;
			} else {
				nQuestionNo = 1;
				nOldPos = 0;
				curQuestion = plOldQuestion.get(nOldPos);
				curQuestion.decodeQuestion();
				return true;
			}
		} else if (nNo == -2) {
			if (isTestMode() ||
					(curSubType.nModelType == 0 && (curSubType.id == Constants.TYPE0_TODAY || curSubType.id == Constants.TYPE0_LASTTIME || curSubType.id == Constants.TYPE0_FAVORITE))) {
				ModelQBase qBase;
				int size = plQuestion.size();
				int nP;
				// Each moved question is decoded and numbered as if it had been shown.
				for (nP=nCurPos; nP<size; ++nP) {
					qBase = plQuestion.get(nP);
					qBase.decodeQuestion();
					plOldQuestion.add(qBase);
					++nQuestionNo;
				}
				nCurPos = nP;
			}
			int size = plOldQuestion.size();
			if (size <= 1) {
				return false;
			} else {
				nOldPos = size - 1;
				ModelQBase qbase = plOldQuestion.get(nOldPos);
				if (qbase == curQuestion) {
					return false;
				}
				curQuestion = qbase;
				nQuestionNo = size;
				curQuestion.decodeQuestion();
				return true;
			}
		} else {
			if (nNo > plOldQuestion.size() || nNo < 1) {
				return false;
			} else {
				nOldPos = nNo - 1;
				ModelQBase qbase = plOldQuestion.get(nOldPos);
				if (qbase == curQuestion) {
					return false;
				}
				curQuestion = qbase;
				nQuestionNo = nNo;
				curQuestion.decodeQuestion();
				return true;
			}
		}
	}
	/**
	 * Ends the session. Before dropping the queue, each unchecked question marks its parent
	 * subtype as having new questions, and selection marks are reset. Counters, the timer and
	 * Constants.INTER_TIMER go back to 0. Other state, curSubType included, is untouched.
	 */
	private static void clear() {
		ModelQBase qBase;
		int size = plQuestion.size();
		for (int i=0; i<size; ++i){
			qBase = plQuestion.get(i);
			qBase.bHaveSelected = false;
			if (!qBase.bChecked) {
				qBase.parent.bHaveNew = true;
			}
		}
		plOldQuestion.clear();
		plQuestion.clear();
		nOldPos = 0;
		nCurPos = 0;
		nQuestionNo = 0;
		nWrong = 0;
		nRight = 0;
		nTime = 0;
		Constants.INTER_TIMER = 0;
	}
	/**
	 * Forgets the whole bank. Type 0 is kept with only its fixed entries; plan entries are removed
	 * from the end so the remaining positions stay valid. curSubType is nulled first, so
	 * getNxtQuestion then returns false.
	 */
	public static void clearAll() {
		curSubType = null;
		clear();
		ModelType type0 = plType.get(0);
		for (int i=type0.plSubType.size(); i>Constants.TYPE0_DEF_NUM; --i) {
			type0.RemoveSubType(i-1);
		}
		plType.clear();
		plType.add(type0);
		
		plPlan.clear();
		plToday.clear();
		plLastTime.clear();
		plStore.clear();
		
		units.clear();
	}
	/**
	 * Returns the local copy of the bank in Constants.fileDir, copying it from assets on first
	 * use. Any non-empty file counts as present. Returns null if the asset is missing or the copy
	 * fails.
	 */
	public static File dbfileIsExit(ModelDB dbCur) {
		File file = new File(Constants.fileDir, dbCur.sName);
		InputStream input = null;
		FileOutputStream output = null;
		try {
			if (file.exists() && file.length() > 0) {
				return file;
			}
			input = curActivity.getAssets().open(dbCur.sName);
			if(input == null)
				return null;
			output = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int byteread;
			while((byteread=input.read(buffer)) != -1) 
				output.write(buffer, 0, byteread);
			output.close();
			input.close(); 
		} catch(FileNotFoundException e) {
			return null;
		} catch(IOException e) {
			// a partial copy would pass the length check above next time
			file.delete();
			return null;
		} finally {
			MyTool.close(input, output);
		}
		return file;
	}
	/**
	 * Same copy-on-first-use step for the picture archive. Returns true if the file was already
	 * present or was copied.
	 */
	public static boolean copyPic() {
		final String BASE_PATH = Constants.fileDir;
		File file = new File(BASE_PATH, Constants.PicFile);
		InputStream input = null;
		FileOutputStream output = null;
		try {
			if (file.exists() && file.length() > 0) {
				return true;
			}
			input = curActivity.getAssets().open(Constants.PicFile);
			if(input == null)
				return false;
			output = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int byteread;
			while((byteread=input.read(buffer)) != -1) 
				output.write(buffer, 0, byteread);
			output.close();
			input.close(); 
		} catch(FileNotFoundException e) {
			return false;
		} catch(IOException e) {
			// a partial copy would pass the length check above next time
			file.delete();
			return false;
		} finally {
			MyTool.close(input, output);
		}
		return true;
	}
	/**
	 * Returns null when no bank is selected, and also shows a message when the file could not be
	 * provided.
	 */
	public static SQLiteDatabase openDatabase() {
		if (curDB == null) {
			return null;
		}
		File file = dbfileIsExit(curDB);
		if (file != null) {
			return SQLiteDatabase.openOrCreateDatabase(file, null);
		}
		MyTool.showMessage(curActivity, "题库打开失败", "该题库不存在或内存存储空间不足，！\n请选择其他库或释放10M存储空间后再尝试。", false);
		return null;
	}
	/**
	 * Positions are type, subtype and question index within the subtype's list. ArrayList.get
	 * throws IndexOutOfBoundsException for any out-of-range step.
	 */
	public static ModelQBase getQuestion(byte typeid, byte subid, int no) {
		return plType.get(typeid).plSubType.get(subid).plQuestion.get(no);
	}
	/**
	 * Reads the two history files. Each holds a count followed by entries of (type byte, subtype
	 * byte, question index int) resolved through getQuestion, so the type lists must already be
	 * loaded. The today file also starts with its save time; if that is not today, its entries go
	 * to plLastTime instead, and the older last file is dropped.
	 */
	public static void readHistory() {
		final String BASE_PATH = Constants.fileDir;
		// Name scheme shared with saveHistory.
		File file = new File(BASE_PATH + curDB.sName + "_today.dat");
		boolean bStale = false;
		if (!file.exists()) {
			return;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			ArrayList<ModelQBase> pl;
			Date date = new Date(in.readLong());
			if (!MyTool.IsToday(date)) {
				pl = plLastTime;
				bStale = true;
			} else {
				pl = plToday;
			}
			int n = in.readInt();
			for (int i=0; i<n; ++i) {
				byte b0, b1;
				b0 = in.readByte();
				b1 = in.readByte();
				int num = in.readInt();
				// Fields are read in the exact order saveHistory writes them.
				ModelQBase qb = getQuestion(b0, b1, num);
				pl.add(qb);
			}
			in.close();
		} catch (FileNotFoundException e) {
			
		} catch (IOException e) {
			
		}
		file = new File(BASE_PATH + curDB.sName + "_last.dat");
		if (bStale || !file.exists()) {
			return;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			int n = in.readInt();
			for (int i=0; i<n; ++i) {
				byte b0, b1;
				b0 = in.readByte();
				b1 = in.readByte();
				int num = in.readInt();
				ModelQBase qb = getQuestion(b0, b1, num);
				plLastTime.add(qb);
			}
			in.close();
		} catch (FileNotFoundException e) {
			
		} catch (IOException e) {
			
		}
	}
	/**
	 * Writes the layout readHistory expects. The today file gets the current time, a count, then
	 * type byte, subtype byte and index int per question; the last file has the same layout
	 * without the time. Type and subtype ids must fit a signed byte, -128 to 127, to read back
	 * unchanged.
	 */
	public static void saveHistory() {
		if (curDB == null) {
			return;
		}
		final String BASE_PATH = Constants.fileDir;
		File file = new File(BASE_PATH + curDB.sName + "_today.dat");
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeLong(new Date().getTime());
			int size = plToday.size();
			out.writeInt(size);
			for (int i=0; i<size; ++i) {
				ModelQBase qm = plToday.get(i);
				out.writeByte(qm.parent.nModelType);
				out.writeByte(qm.parent.id);
				out.writeInt(qm.nIndex);
			}
			out.close();
		} catch (FileNotFoundException e) {
			
		} catch (IOException e) {
			
		}
		file = new File(BASE_PATH + curDB.sName + "_last.dat");
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			int size = plLastTime.size();
			out.writeInt(size);
			for (int i=0; i<size; ++i) {
				ModelQBase qm = plLastTime.get(i);
				out.writeByte(qm.parent.nModelType);
				out.writeByte(qm.parent.id);
				out.writeInt(qm.nIndex);
			}
			out.close();
		} catch (FileNotFoundException e) {
			
		} catch (IOException e) {
			
		}
	}
	/**
	 * Loads saved plans, makes sure a daily and a weekly plan exist, and inserts each missing one
	 * at the front, so the daily plan ends up first. Example: with no file, plPlan becomes [每日任务,
	 * 每周任务], then the asset defaults are appended. refreshPlan then rebuilds the matching type-0
	 * entries.
	 */
	public static void readPlan() {
		final String BASE_PATH = Constants.fileDir;
		File file = new File(BASE_PATH + curDB.sName + "_plan_ex.dat");
		if (file.exists()) {
			readPlan(file);
		}
		int size = plPlan.size();
		boolean bDef = false;
		boolean bDft = false;
		ModelPlan plan;
		for (int i=0; i<size; ++i) {
			plan = plPlan.get(i);
			if (plan.nType == ModelPlan.TYPE_DAY) {
				bDft = true;
			} else if (plan.nType == ModelPlan.TYPE_WEEK) {
				bDef = true;
			}
		}
		if (!bDef) {
			plan = new ModelPlan("每周任务", ModelPlan.TYPE_WEEK);
			plPlan.add(0, plan);
		}
		if (!bDft) {
			plan = new ModelPlan("每日任务", ModelPlan.TYPE_DAY);
			plPlan.add(0, plan);
		}
		// Two or fewer means only the built-in daily and weekly plans exist.
		if (plPlan.size() <= 2) {
			readDefaultPlan();
		}
		refreshPlan();
	}
	/**
	 * Parses the bank's default-plan text asset. A line containing "plan_" starts a plan: after
	 * splitting on underscores, part 1 is the name and part 2 the type. Other lines are
	 * "type,subtype,num,score"; for example "1,3,10,2" adds an item asking for 10 questions worth
	 * 2 each. Afterwards every plan in plPlan is refreshed, including ones loaded earlier.
	 */
	private static boolean readDefaultPlan() {
		if (curDB.sDftPlan != null && curDB.sDftPlan != "") {
			try {
				AssetManager am = curActivity.getAssets();
				InputStream is = am.open(curDB.sDftPlan);
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				String str = null;
				ModelPlan plan = null;
				while ((str = br.readLine()) != null) {
					if (str.contains("plan_")) {
						String[] strs = str.split("_");
						byte nType = Byte.parseByte(strs[2]);
						if (nType > ModelPlan.TYPE_NORMAL) {
							// items of an unknown plan type are skipped until the next plan line
							plan = null;
							continue;
						}
						plan = new ModelPlan(strs[1], nType);
						plPlan.add(plan);
					} else if (plan != null) {
						String[] strs = str.split(",");
						plan.addPlanItem(Byte.parseByte(strs[0]), Byte.parseByte(strs[1]),
								Integer.parseInt(strs[2]), Integer.parseInt(strs[3]));
					}
				}
				br.close();
				int size = plPlan.size();
				for (int i=0; i<size; ++i) {
					plan = plPlan.get(i);
					plan.refresh();
				}
				return true;
			} catch (IOException e) {
			}
		}
		return false;
	}
	/**
	 * Reads what savePlan writes: a header int (ignored), the save time and a plan count. Each
	 * plan then has name, type, time limit and item count; each item has type, subtype, count,
	 * score and remaining. The remaining count is restored only for a daily plan saved today or a
	 * weekly plan saved this week; otherwise it keeps what addPlanItem set.
	 */
	private static void readPlan(File file) {
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			in.readInt();
			Date date = new Date(in.readLong());
			boolean bToday = false;
			boolean bThisweek = false;
			if (MyTool.IsToday(date)) {
				bToday = true;
			}
			if (MyTool.IsThisweek(date)) {
				bThisweek = true;
			}
			int n = in.readInt();
			for (int i=0; i<n; ++i) {
				String name = in.readUTF();
				byte nType = in.readByte();
				// An unexpected type stops reading, because the items that follow would be
				// misaligned.
				if (nType > ModelPlan.TYPE_NORMAL) {
					break;
				}
				ModelPlan.ModelPlanItem item;
				ModelPlan plan = new ModelPlan(name, nType);
				plPlan.add(plan);
				plan.nTimeLimit = in.readInt();
				int size = in.readInt();
				for (int j=0; j<size; ++j) {
					byte b0, b1;
					int n0, n1;
					int nLeft = 0;
					b0 = in.readByte();
					b1 = in.readByte();
					n0 = in.readInt();
					n1 = in.readInt();
					item = plan.addPlanItem(b0,b1,n0,n1);
					nLeft = in.readInt();
					// daily plans keep progress only for today, weekly ones only for this week
					if (plan.nType == ModelPlan.TYPE_DAY && bToday) {
						item.nLeft = nLeft;
					} else if (plan.nType == ModelPlan.TYPE_WEEK && bThisweek) {
						item.nLeft = nLeft;
					}
				}
				plan.refresh();
			}
			in.close();
		} catch (FileNotFoundException e) { 
		} catch (IOException e) {	
		}
	}
	/**
	 * Per-plan and per-item fields are written in the order readPlan reads them back.
	 */
	public static void savePlan() {
		if (curDB == null) {
			return;
		}
		final String BASE_PATH = Constants.fileDir;
		File file = new File(BASE_PATH + curDB.sName + "_plan_ex.dat");
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeInt(100);
			out.writeLong(new Date().getTime());
			int size = plPlan.size();
			out.writeInt(size);
			for (int i=0; i<size; ++i) {
				ModelPlan plan = plPlan.get(i);
				out.writeUTF(plan.sName);
				out.writeByte(plan.nType);
				out.writeInt(plan.nTimeLimit);
				int n = plan.plItem.size();
				out.writeInt(n);
				for (int j=0; j<n; ++j) {
					ModelPlan.ModelPlanItem item = plan.plItem.get(j);
					out.writeByte(item.nType);
					out.writeByte(item.nSubType);
					out.writeInt(item.nNum);
					out.writeInt(item.nScore);
					out.writeInt(item.nLeft);
				}
			}
			out.close();
		} catch (FileNotFoundException e) {	
		} catch (IOException e) {
		}
	}
	/**
	 * Rebuilds the type-0 plan entries so that entry TYPE0_DEF_NUM + i always stands for
	 * plPlan[i]. setCurSubType, openQuestion and getPlanModel rely on that mapping, so this must
	 * run after any change to plPlan.
	 */
	public static void refreshPlan() {
		ModelType typeDefault = DataCentre.plType.get(0);
		for (int i=typeDefault.plSubType.size(); i>Constants.TYPE0_DEF_NUM; --i) {
			typeDefault.RemoveSubType(i-1);
		}
		int size = plPlan.size();
		ModelPlan plan;
		for (int i=0; i<size; ++i) {
			plan = plPlan.get(i);
			ModelSubType sub = new ModelSubType(Constants.TYPE0_DEF_NUM + i, 0, Constants.PLAN_COLOR, Constants.PLAN_IMAGE, plan.sName);
			typeDefault.AddSubType(sub);
		}
	}
	/**
	 * Credits one answered question to the first item of the current plan that has questions left
	 * and matches it. Type 0 matches anything, and subtype 0 any subtype of the type. Example:
	 * nScore 2 with 3 of 5 right adds 6 to nScoreGet and 10 to nScoreTotal. Tests add nothing to
	 * the total, since loadNewQuestion preset it.
	 */
	public static void checkPlan(ModelQBase qbase, int nScoreGet, int nScoreTotal) {
		if (curPlan == null) {
			return;
		}
		for (int i=0,j=curPlan.plItem.size(); i<j; ++i) {
			ModelPlan.ModelPlanItem item = curPlan.plItem.get(i);
			if (item.nLeft == 0) {
				continue;
			}
			if (item.nType != 0) {
				if (item.nSubType != 0) {
					if (item.nSubType != qbase.parent.id) {
						continue;
					}
				}
				if (item.nType != qbase.parent.nModelType) {
					continue;
				}
			}
			--item.nLeft;
			curPlan.nScoreGet += item.nScore * nScoreGet;
			if (curPlan.nType != ModelPlan.TYPE_NORMAL) {
				curPlan.nScoreTotal += item.nScore * nScoreTotal;
			}
			break;
		}
	}
	/**
	 * Returns the first plan of the given type, or null.
	 */
	public static ModelPlan getPlan(byte bType) {
		int size = plPlan.size();
		if (size <= 0){
			return null;
		}
		ModelPlan plan;
		for (int i=0; i<size; ++i) {
			plan = plPlan.get(i);
			if (plan.nType == bType) {
				return plan;
			}
		}
		return null;
	}
	/**
	 * Finds the plan's type-0 entry by identity and position. If the plan is not in plPlan, or
	 * plPlan is empty, it returns the first plan entry.
	 */
	public static ModelSubType getPlanModel(ModelPlan plan) {
		int size = plPlan.size();
		ModelType typeDefault = DataCentre.plType.get(0);
		if (size <= 0){
			return typeDefault.plSubType.get(Constants.TYPE0_DEF_NUM);
		}
		for (int i=0; i<size; ++i) {
			if (plPlan.get(i) == plan) {
				return typeDefault.plSubType.get(Constants.TYPE0_DEF_NUM + i);
			}
		}
		return typeDefault.plSubType.get(Constants.TYPE0_DEF_NUM);
	}
	/**
	 * Creates fresh containers and the synthetic type 0 with TYPE0_DEF_NUM fixed entries named
	 * from Constants.plType0Des. From entry 24 on, the third and fourth constructor arguments are
	 * capped at 23. plDB and preferences are left as they are.
	 */
	public static void init() {
		plPlan = new ArrayList<ModelPlan>();
		plType = new ArrayList<ModelType>();
		ModelType type0 = new ModelType(0, "综合", "", "");
		plType.add(type0);
		ModelSubType type;
		int nFrom, nTo;
		for (int i=0; i<Constants.TYPE0_DEF_NUM; ++i) {
			nFrom = i;
			nTo = i;
			if (i >= 24) {
				nFrom = 23;
				nTo = 23;
			}
			type = new ModelSubType(i, 0, nFrom, nTo, Constants.plType0Des[i]);
			type0.AddSubType(type);
		}
		plToday = new ArrayList<ModelQBase>();
		plLastTime = new ArrayList<ModelQBase>();
		plQuestion = new ArrayList<ModelQBase>();
		plOldQuestion = new ArrayList<ModelQBase>();
		plStore = new ArrayList<ModelQBase>();
		units = new ArrayList<ModelGroup>();
	}
	/**
	 * Resets answers at a chosen scope. Mode 0 is the current question, which also reverses its
	 * counts. Mode 1 covers every question shown this session, mode 2 the current subtype and mode
	 * 3 every subtype of the current type. Mode 4 covers the whole bank and empties plToday. Modes
	 * 2 and 3 return false for type-0 entries and for subtype id 0.
	 */
	public static boolean cleanQuestion(int nCleanMode) {
		int size, size2;
		ModelQBase qbase;
		
		if (nCleanMode == 0) {
			if (!curQuestion.bChecked) {
				return true;
			} else {
				if (curQuestion.nMode == Constants.QUESTION_SEL) {
					ModelQSel qSub = (ModelQSel)curQuestion;
					// Undoes the count added when this question was checked.
					if (qSub.nCurSel == qSub.nAnswer) {
						--nRight;
					} else {
						--nWrong;
						plToday.remove(qSub);
					}
				} else if (curQuestion.nMode == Constants.QUESTION_READ) {
					ModelQRead qSub = (ModelQRead)curQuestion;
					size2 = qSub.plSubQuestion.size();
					for (int j=0; j<size2; ++j) {
						ModelQSub sub = qSub.plSubQuestion.get(j);
						if (sub.nCurSel == sub.nAnswer) {
							--nRight;
						} else {
							--nWrong;
						}
					}
					plToday.remove(qSub);
				} else if (curQuestion.nMode == Constants.QUESTION_FILL) {
					ModelQFill qSub = (ModelQFill)curQuestion;
					size2 = qSub.plSubQuestion.size();
					for (int j=0; j<size2; ++j) {
						ModelQSub sub = qSub.plSubQuestion.get(j);
						if (sub.nCurSel == sub.nAnswer) {
							--nRight;
						} else {
							--nWrong;
						}
					}
					plToday.remove(qSub);
				}
				curQuestion.setCheck(false, 0, 0);
				curQuestion.clearVal();
			}
		} else if (nCleanMode == 1) {
			size = plOldQuestion.size();
			for(int i=0; i<size; ++i) {
				qbase = plOldQuestion.get(i);
				qbase.setCheck(false, 0, 0);
				qbase.clearVal();
				plToday.remove(qbase);
			}
			nWrong = 0;
			nRight = 0;
		} else if (nCleanMode == 2) {
			if (curSubType.id == 0 || curSubType.nModelType == 0) {
				return false;
			}
			size = curSubType.plQuestion.size();
			for(int i=0; i<size; ++i) {
				qbase = curSubType.plQuestion.get(i);
				qbase.setCheck(false, 0, 0);
				qbase.clearVal();
				plToday.remove(qbase);
			}
			nWrong = 0;
			nRight = 0;
		} else if (nCleanMode == 3) {
			if (curSubType.id == 0 || curSubType.nModelType == 0) {
				return false;
			}
			ModelType type0 = plType.get(curSubType.nModelType);
			if (type0.id == 0) {
				return false;
			}
			size = type0.plSubType.size();
			// Starts at 1, skipping the "随机" entry that read_type puts at position 0.
			for(int i=1; i<size; ++i) {
				ModelSubType type = type0.plSubType.get(i);
				size2 = type.plQuestion.size();
				for(int j=0; j<size2; ++j) {
					qbase = type.plQuestion.get(j);
					qbase.setCheck(false, 0, 0);
					qbase.clearVal();
					plToday.remove(qbase);
				}
			}
			nWrong = 0;
			nRight = 0;
		} else if (nCleanMode == 4) {
			size = plType.size();
			for(int i=1; i<size; ++i) {
				ModelType type0 = plType.get(i);
				size2 = type0.plSubType.size();
				for(int j=1; j<size2; ++j) {
					ModelSubType type = type0.plSubType.get(j);
					int size3 = type.plQuestion.size();
					for(int n=0; n<size3; ++n) {
						qbase = type.plQuestion.get(n);
						qbase.setCheck(false, 0, 0);
						qbase.clearVal();
					}
				}
			}
			nWrong = 0;
			nRight = 0;
			plToday.clear();
		}
		return true;
	}
	/**
	 * Adds the deltas and shows them, for example 7 right and 2 wrong as "√7/×2".
	 */
	public static void refreshStat(int nAdWrong, int nAdRight, Activity activity, int id_sc) {
		nRight += nAdRight;
		nWrong += nAdWrong;
		TextView tv = (TextView)activity.findViewById(id_sc);
		String str = String.format("√%d/×%d", nRight, nWrong);
		tv.setText(str);
	}
	public static Class<?> getQActivity() {
		if (curQuestion == null) {
			return null;
		} else if (curQuestion.nMode == Constants.QUESTION_SEL) {
			return QMSelActivity.class;
		} else if (curQuestion.nMode == Constants.QUESTION_READ) {
			return QReadActivity.class;
		} else if (curQuestion.nMode == Constants.QUESTION_FILL) {
			return QFillActivity.class;
		}
		return null;
	}
	/**
	 * Reads exactly nSize bytes through an object stream, matching saveDBExtra's object-stream
	 * header. Returns true only when the whole buffer is filled. Example: a table of 120 rows
	 * against a 100-byte file gives false, and the caller then writes defaults into the fresh
	 * buffer.
	 */
	private static boolean readDBExtra(byte[] buf, int nSize, String ext) {
		final String BASE_PATH = Constants.fileDir;
		File file = new File(BASE_PATH + curDB.sName + ext);
		if (!file.exists()) {
			return false;
		}
		try {
			ObjectInputStream in;
			in = new ObjectInputStream(new FileInputStream(file));
			int offset = 0, numRead = 0;
			while (offset < nSize && (numRead=in.read(buf, offset, nSize-offset)) > 0) {
				offset += numRead;
			}
			in.close(); 
			if (offset >= nSize) {
				return true;
			}
		} catch (IOException e) {
			return false;
		}
		return false;
	}
	/**
	 * Writes the whole buffer; a null buffer or no selected bank writes nothing.
	 */
	private static void saveDBExtra(byte[] buf, String ext) {
		if (curDB == null || buf == null) {
			return;
		}
		final String BASE_PATH = Constants.fileDir;
		File file = new File(BASE_PATH + curDB.sName + ext);
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			out.write(buf);
			out.close();
		} catch (IOException e) {
		}
	}
	/**
	 * The array is allocated even when reading fails, so callers can fill it with defaults.
	 */
	public static boolean readLesson(int nSize) {
		if (nSize <= 0) {
			return false;
		}
		lesson_store = new byte[nSize];
		return readDBExtra(lesson_store, nSize, "_lesson.dat");
	}
	public static boolean readGrammer(int nSize) {
		if (nSize <= 0) {
			return false;
		}
		grammer_store = new byte[nSize];
		return readDBExtra(grammer_store, nSize, "_grammer.dat");
	}
	public static boolean readArticle(int nSize) {
		if (nSize <= 0) {
			return false;
		}
		article_store = new byte[nSize];
		return readDBExtra(article_store, nSize, "_article.dat");
	}
	public static boolean readSubArticle(int nSize) {
		if (nSize <= 0) {
			return false;
		}
		subarticle_store = new byte[nSize];
		return readDBExtra(subarticle_store, nSize, "_subarticle.dat");
	}
	public static void saveLesson() {
		saveDBExtra(lesson_store, "_lesson.dat");
	}
	public static void saveGrammer() {
		saveDBExtra(grammer_store, "_grammer.dat");
	}
	public static void saveArticle() {
		saveDBExtra(article_store, "_article.dat");
	}
	public static void saveSubArticle() {
		saveDBExtra(subarticle_store, "_subarticle.dat");
	}
	/**
	 * Turns lessonunit rows (name in column 1) into groups. Each lesson row gives unit index,
	 * title, file name, type and subtype in columns 0 to 4. Rows with an unknown unit are skipped
	 * and use no progress index. A lesson links to a subtype only when both type and subtype are
	 * positive and in range; otherwise it links to null.
	 */
	private static void read_lesson(SQLiteDatabase db) {
		Cursor cursor;
		String ss;
		ModelGroup unit;
		cursor = db.rawQuery("select * from lessonunit", null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ss = cursor.getString(1);
			unit = new ModelGroup(ss);
			unit.nSection = units.size();
			units.add(unit);
			unit.nIcon = iconline[unit.nSection + 1];
			cursor.moveToNext();
		}
		cursor.close();
		
		cursor = db.rawQuery("select * from lesson", null);
		// The progress array is sized by the row count of the lesson table.
		boolean bok = readLesson(cursor.getCount());
		int i = 0;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			int nUnitAt = cursor.getInt(0);
			// 有效单元
			if (nUnitAt < units.size()) {
				unit = units.get(nUnitAt);
				ModelLesson lesson = new ModelLesson(cursor.getString(1), unit);
				lesson.sFileName = cursor.getString(2);
				lesson.nIndex = i;
				lesson.nSection = unit.nSection;
				lesson.nPosition = unit.lessons.size();
				if (!bok) {
					lesson.btIconType = Constants.LESSON_UNREAD;
				} else {
					lesson.btIconType = (byte)(lesson_store[lesson.nIndex] & 3);
				}
				unit.lessons.add(lesson);
				int iType, iSub;
				iType = cursor.getInt(3);
				iSub = cursor.getInt(4);
				if (iType >= plType.size() || iType <= 0) {
					lesson.subType = null;
				} else {
					ModelType type = plType.get(iType);
					if (iSub >= type.plSubType.size() || iSub <= 0) {
						lesson.subType = null;
					} else {
						ModelSubType subType = type.plSubType.get(iSub);
						lesson.subType = subType;
					}
				}
				++i;
			}
			cursor.moveToNext();
		}
		cursor.close();
	}
	/**
	 * Builds 200 placeholder lessons in 10 groups of 20. The icon type first set from k % 3 is
	 * replaced by the low two bits of grammer_store.
	 */
	private static void readLesson(SQLiteDatabase db) {
		int section = 10;
		int sum = 200;
		readLesson(sum);
		int i=0;
		for(int j=0; j<section; ++j) {
			ModelGroup unit = new ModelGroup((j+1) + "." + "组名" + (j+1));
			unit.nIcon = iconword[j];
			units.add(unit);
			for (int k=0; k<sum/section; ++k) {
				ModelLesson lesson = new ModelLesson((j+1) + "." + (k+1) + "." + "课程名" + (k+1), unit);
				lesson.btIconType = (byte)(k % 3);
				lesson.sFileName = "test";
				lesson.nIndex = i;
				lesson.nSection = j;
				lesson.nPosition = k;
				lesson.btIconType = (byte)(grammer_store[lesson.nIndex] & 3);
				unit.lessons.add(lesson);
				++i;
			}
		}
	}
	/**
	 * Each type gets subtype 0, "随机", before any database subtypes, so database subtypes start at
	 * position 1.
	 */
	private static void read_type(SQLiteDatabase db) {
		Cursor cursor;
		cursor = db.rawQuery("select * from ttype", null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ModelType type = new ModelType(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));
			type.sUnit = cursor.getString(4);
			plType.add(type);
			type.AddSubType(new ModelSubType(0, type.id, 0, 0, "随机"));
			cursor.moveToNext();
		}
		cursor.close();
	}
	/**
	 * Column 1 is the owning type id, used as a position in plType, so this must run after
	 * read_type.
	 */
	private static void read_subtype(SQLiteDatabase db) {
		ModelSubType type;
		Cursor cursor;
		cursor = db.rawQuery("select * from subtype", null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			type = new ModelSubType(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3), cursor.getString(4));
			plType.get(type.nModelType).AddSubType(type);
			cursor.moveToNext();
		}
		cursor.close();
	}
	/**
	 * Columns of the question table: 1 type, 2 subtype, 3 mode, 4 text, 5 to 8 options, 9 answer
	 * index, 10 input answer, 11 detail. no counts every row, even skipped ones, so it always
	 * equals the row's progress index. Example: byte 0x32 means checked, favourite, selection 2.
	 * Without a saved file each byte starts as 15.
	 */
	private static void read_grammer(SQLiteDatabase db) {
		int no = 0, type, subid, mode;
		int size = plType.size();
		Cursor cursor = db.rawQuery("select * from question", null);
		cursor.moveToFirst();
		boolean bok = readGrammer(cursor.getCount());
		while (!cursor.isAfterLast()) {
			type = cursor.getInt(1);
			// 有效模块
			if (type < size) {
				subid = cursor.getInt(2);
				ModelType eType = plType.get(type);
				if (subid < eType.plSubType.size()) {
					mode = cursor.getInt(3);
					ModelSubType st = eType.plSubType.get(subid);
					if (mode == Constants.QUESTION_SEL) {/*选择题*/
						ModelQSel qsel = new ModelQSel(no, cursor.getString(4), st);
						qsel.sAnswer[0] = cursor.getString(5);
						qsel.sAnswer[1] = cursor.getString(6);
						qsel.sAnswer[2] = cursor.getString(7);
						qsel.sAnswer[3] = cursor.getString(8);
						qsel.nAnswer = (byte)cursor.getInt(9);
						qsel.sDetail = cursor.getString(11);
						if (!bok) {
							grammer_store[no] = QUESTION_SEL_NO;
						} else {
							byte b = grammer_store[no];
							qsel.bChecked = ((b & 0x10) == 0x10 ? true :false);
							qsel.bStore = ((b & 0x20) == 0x20 ? true : false);
							qsel.nCurSel = (byte)(b & 0x0f);
							if (qsel.bStore) {
								plStore.add(qsel);
							}
						}
					}
					else if (mode == Constants.QUESTION_INPUT) {/*填空题*/
						ModelQInput input = new ModelQInput(no, cursor.getString(4), st);
						if (input.bStore) {
							plStore.add(input);
						}
						input.sAnswer = cursor.getString(10);
						input.sDetail = cursor.getString(11);
					}
				}
			}
			++no;
			cursor.moveToNext();
		}
		cursor.close();
	}
	/**
	 * Loads passages and then their sub-questions. Rows whose type and subtype exist are kept in
	 * plArticle, with a plain ModelQBase for other modes. Sub-question rows name a position in
	 * plArticle in column 0 and carry text, options, answer and detail in columns 1 to 7. ano
	 * counts every sub-question row, so it matches the subarticle progress index.
	 */
	private static void read_article(SQLiteDatabase db) {
		int no = 0, ano = 0, type, subid, mode;
		int size = plType.size();
		Cursor cursor = db.rawQuery("select * from article", null);
		cursor.moveToFirst();
		ArrayList<ModelQBase> plArticle = new ArrayList<ModelQBase>();
		boolean bok = readArticle(cursor.getCount());
		while (!cursor.isAfterLast()) {
			type = cursor.getInt(1);
			// 有效模块
			if (type < size) {
				subid = cursor.getInt(2);
				ModelType eType = plType.get(type);
				if (subid < eType.plSubType.size()) {
					mode = cursor.getInt(3);
					ModelSubType st = eType.plSubType.get(subid);
					ModelQBase qbase;
					if( mode == Constants.QUESTION_READ) {/*阅读*/
						qbase = new ModelQRead(no, cursor.getString(4), st);
						plArticle.add(qbase);
					} else if (mode == Constants.QUESTION_FILL) {/*完型*/
						qbase = new ModelQFill(no, cursor.getString(4), st);
						plArticle.add(qbase);
					} else {
						qbase = new ModelQBase();
						plArticle.add(qbase);
					}
					if (!bok) {
						article_store[no] = QUESTION_SEL_NO;
					} else {
						byte b = article_store[no];
						qbase.bChecked = ((b & 0x10) == 0x10 ? true :false);
						qbase.bStore = ((b & 0x20) == 0x20 ? true : false);
						if (qbase.bStore) {
							plStore.add(qbase);
						}
					}
				}
			}
			++no;
			cursor.moveToNext();
		}
		cursor.close();
		
		no = plArticle.size();
		if (no <= 0) {
			return;
		}
		cursor = db.rawQuery("select * from subarticle", null);
		cursor.moveToFirst();
		bok = readSubArticle(cursor.getCount());
		while (!cursor.isAfterLast()) {
			type = cursor.getInt(0);
			// 有效模块
			if (type < no) {
				ModelQBase qbase = plArticle.get(type);
				if (qbase.nMode == Constants.QUESTION_READ || qbase.nMode == Constants.QUESTION_FILL) {/*阅读、完型*/
					ModelQSub qsel = new ModelQSub(ano, cursor.getString(1));
					qsel.sAnswer[0] = cursor.getString(2);
					qsel.sAnswer[1] = cursor.getString(3);
					qsel.sAnswer[2] = cursor.getString(4);
					qsel.sAnswer[3] = cursor.getString(5);
					qsel.nAnswer = (byte)cursor.getInt(6);
					qsel.sDetail = cursor.getString(7);
					if (!bok) {
						subarticle_store[ano] = QUESTION_SEL_NO;
					} else {
						// Only the selection is restored for sub-questions.
						qsel.nCurSel = (byte)(subarticle_store[ano] & 0x0f);
					}
					if (qbase.nMode == Constants.QUESTION_READ) {
						ModelQRead read = (ModelQRead)qbase;
						read.plSubQuestion.add(qsel);
					} else if (qbase.nMode == Constants.QUESTION_FILL) {
						ModelQFill fill = (ModelQFill)qbase;
						fill.plSubQuestion.add(qsel);
					}
				}
			}
			++ano;
			cursor.moveToNext();
		}
		cursor.close();
	}
	/**
	 * Saves every progress array, the history and the plans, then preferences. Keys that depend on
	 * the bank carry its name as a prefix, and commit writes them synchronously.
	 */
	public static void saveData() {
		if (curDB == null) {
			return;
		}
		
		saveLesson();
		saveGrammer();
		saveArticle();
		saveSubArticle();
		saveHistory();
		savePlan();
	    
		SharedPreferences preferences = curActivity.getSharedPreferences(Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putInt("curStage", curStage);
	    editor.putInt("nEyed", nEyed);
	    editor.putBoolean("bFirstUsePlan", bFirstUsePlan);
	    editor.putBoolean("bFirstUseQuestion", bFirstUseQuestion);
	    editor.putBoolean("bFirstUseLesson", bFirstUseLesson);
	    editor.putBoolean("bFirstUseRead", bFirstUseRead);
	    editor.putBoolean("bFirstInMain", bFirstInMain);
	    editor.putInt("nShowAdHint", nShowAdHint);
	    editor.putInt("nAFntSz", nAFntSz);
	    editor.putInt("nQFntSz", nQFntSz);
	    editor.putInt("nSFntSz", nSFntSz);
	    editor.putInt(curDB.sName + "nOldChoiceType", nOldChoiceType);
	    editor.putInt(curDB.sName + "nOldChoiceSubType", nOldChoiceSubType);
	    editor.putInt(curDB.sName + "nLastType", nLastType);
	    editor.putInt(curDB.sName + "nLastSubType", nLastSubType);
	    editor.putInt(curDB.sName + "nLastQNo", nLastQNo);
	    editor.putInt("nLessonViewSize", nLessonViewSize);
	    editor.putInt("nLastLessonUnit", nLastLessonUnit);
	    editor.putInt("nLastLesson", nLastLesson);
	    
	    editor.commit();
	}
	/**
	 * Joins the stream's lines into one string and parses it as a JSON array of objects with the
	 * keys dbname, dbdes, dbinf, needdown and dftplan. Missing keys give empty strings or false.
	 * Ownership comes from preferences when the entry is not already owned. If the text is not a
	 * JSON array, nothing is added.
	 */
	private static void loadDBInf(InputStream is, boolean bInner) {
		InputStreamReader isr = new InputStreamReader(is);
		BufferedReader br = new BufferedReader(isr);
		String str = "";
		String tmp;
		try {
			while (true) {
				tmp = br.readLine();
				if (tmp == null) {
					break;
				}
				str += tmp;
			}
			br.close();
		} catch (IOException e) {
		}
		try {
			JSONArray jsonArr = new JSONArray(str);
			for (int i=0; i<jsonArr.length(); ++i) {
				JSONObject obj = jsonArr.optJSONObject(i);
				String dbname = obj.optString("dbname");
				String dbdes = obj.optString("dbdes");
				String dbinf = obj.optString("dbinf");
				boolean bneeddown = obj.optBoolean("needdown");
				ModelDB dbItem = new ModelDB(dbname, dbdes, dbinf, bneeddown);
				dbItem.bInner = bInner;
				dbItem.sDftPlan = obj.optString("dftplan");
				if (!dbItem.bOwn) {
					loadBuyInfo(dbItem);
				}
				plDB.add(dbItem);
			}
		} catch (JSONException e) {
		}
	}
	/**
	 * Drops the entries that came from newdb.json, then reads that file again; built-in entries
	 * keep their places.
	 */
	public static void refreshDBInf() {
		ArrayList<ModelDB> lstToDel = new ArrayList<ModelDB>();
		ModelDB tmpDB;
		for (int i=0,j=plDB.size(); i<j; ++i) {
			tmpDB = plDB.get(i);
			if (!tmpDB.bInner) {
				lstToDel.add(tmpDB);
			}
		}
		plDB.removeAll(lstToDel);
		final String BASE_PATH = Constants.fileDir;
		File file = new File(BASE_PATH + "newdb.json");
		if (file.exists()) {
			try {
				FileInputStream fis = new FileInputStream(file);
				loadDBInf(fis, false);
			} catch (FileNotFoundException e) {
			}
		}
	}
	/**
	 * getUID must run first, because loadBuyInfo keys include MYUNIQUEID. Next come the catalogue,
	 * the selected bank and the settings; init runs last to create empty containers. Loading the
	 * bank itself is left to loadDB.
	 */
	public static void loadData() {
		getUID();
		loadBuyInfo(null);
		plDB = new ArrayList<ModelDB>();
		InputStream ins = curActivity.getResources().openRawResource(R.raw.db);
		loadDBInf(ins, true);
		final String BASE_PATH = Constants.fileDir;
    	File file = new File(BASE_PATH + "newdb.json");
		if (file.exists()) {
			try {
				FileInputStream fis = new FileInputStream(file);
				loadDBInf(fis, false);
			} catch (FileNotFoundException e) {
			}
		}
		
    	SharedPreferences preferences = curActivity.getSharedPreferences(Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);
    	
    	curStage = preferences.getInt("curStage", 0);
    	if (curStage < plDB.size()) {
    		curDB = plDB.get(curStage);
    	}
    	
	    nEyed = preferences.getInt("nEyed", 2);
	    bFirstUsePlan = preferences.getBoolean("bFirstUsePlan", true);
	    bFirstUseRead = preferences.getBoolean("bFirstUseRead", true);
	    bFirstInMain = preferences.getBoolean("bFirstInMain", true);
	    bFirstUseLesson = preferences.getBoolean("bFirstUseLesson", true);
	    nAFntSz = preferences.getInt("nAFntSz", 18);
	    nQFntSz = preferences.getInt("nQFntSz", 20);
	    nSFntSz = preferences.getInt("nSFntSz", 20);
	    nLessonViewSize = preferences.getInt("nLessonViewSize", 100);
	    nLastLessonUnit = preferences.getInt("nLastLessonUnit", -1);
	    nLastLesson = preferences.getInt("nLastLesson", -1);
	    nShowAdHint = preferences.getInt("nShowAdHint", 0);
	    if (nShowAdHint >= 3) {
	    	bFirstUseQuestion = false;
	    } else {
	    	bFirstUseQuestion = true;
	    }
	    
	    init();
	}
	public static ModelDB findDB(String name) {
		int size = plDB.size();
		for (int i=0; i<size; ++i) {
			ModelDB db = plDB.get(i);
			if (db.sName.equals(name)) {
				return db;
			}
		}
		return null;
	}
	/**
	 * Hashes a device string with MD5 into 32 uppercase hex digits. The string is "35", then one
	 * digit per Build field (each field's length modulo 10, appended as text because the left
	 * operand is a String), then the Android ID and the Wi-Fi MAC. Example: digest byte 0x0A
	 * becomes "0a", then "0A".
	 */
	private static void getUID() {
		String m_szDevIDShort = "35" +
			Build.BOARD.length()%10+ Build.BRAND.length()%10 +
			Build.DEVICE.length()%10 + Build.DISPLAY.length()%10 +
			Build.HOST.length()%10 + Build.ID.length()%10 +
			Build.MANUFACTURER.length()%10 + Build.MODEL.length()%10 +
			Build.PRODUCT.length()%10 + Build.TAGS.length()%10 + 
			Build.TYPE.length()%10 + Build.USER.length()%10 + ""; 
		String m_szAndroidID = Settings.Secure.getString(
		curActivity.getContentResolver(), Settings.Secure.ANDROID_ID);	
		WifiManager wm = (WifiManager)curActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE); 
		String m_szWLANMAC = wm.getConnectionInfo().getMacAddress();
		Constants.MYDEVICEID = m_szAndroidID;
		String m_szLongID = m_szDevIDShort + m_szAndroidID+ m_szWLANMAC;
		// compute md5
		MessageDigest m = null;
		try {
			m = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} 
		m.update(m_szLongID.getBytes(), 0, m_szLongID.length());
		// get md5 bytes
		byte p_md5Data[] = m.digest();
		// create a hex string
		String m_szUniqueID = new String();
		for (int i=0;i<p_md5Data.length;i++) {
			int b = (0xFF & p_md5Data[i]); 
			// if it is a single digit, make sure it have 0 in front (proper padding)
			if (b <= 0xF) 
				m_szUniqueID+="0"; 
			// add number to string
			m_szUniqueID+=Integer.toHexString(b); 
		}   // hex string to uppercase 
		m_szUniqueID = m_szUniqueID.toUpperCase();
		
		Constants.MYUNIQUEID = m_szUniqueID;
	}
	/**
	 * With null it loads the ad-free flag, otherwise the bank's ownership. Both keys start with
	 * MYUNIQUEID, so getUID must run first.
	 */
	private static void loadBuyInfo(ModelDB db) {
		SharedPreferences preferences = curActivity.getSharedPreferences(Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);
		if (db == null) {
			bNoAD = preferences.getBoolean(Constants.MYUNIQUEID + "_bNoAD", false);
		} else {
			db.bOwn = preferences.getBoolean(Constants.MYUNIQUEID + "_" + db.sName, false);
		}
	}
	public static void saveBuyInfo(ModelDB db) {
		SharedPreferences preferences = curActivity.getSharedPreferences(Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		if (db == null) {
			editor.putBoolean(Constants.MYUNIQUEID + "_bNoAD", bNoAD);
		} else {
			editor.putBoolean(Constants.MYUNIQUEID + "_" + db.sName, db.bOwn);
		}
		editor.commit();
	}
	/**
	 * Saves before clearing, because saveData reads curDB and the lists. Loading the new bank runs
	 * in the background, while bFromStart is set at once.
	 */
	public static void switchDB(ModelDB db) {
		saveData();
		clearAll();
		curDB = db;
	    DataCentre.loadDB(false);
		bFromStart = true;
	}
	/**
	 * Moves curlesson one step, crossing group boundaries. Example: forward from a group's last
	 * lesson gives the next group's first. Returns false at either end and leaves curlesson
	 * unchanged.
	 */
	public static boolean pageLesson(boolean bNext) {
		if (curlesson == null) {
			return false;
		}
		int nSection = curlesson.nSection;
		int nPosition = curlesson.nPosition;
		if (nSection >= units.size()) {
			return false;
		}
		ModelGroup mu = units.get(nSection);
		if (bNext) {
			++nPosition;
			if (nPosition >= mu.lessons.size()) {
				++nSection;
				if (nSection >= units.size()) {
					return false;
				}
				nPosition = 0;
				mu = units.get(nSection);
			}
		} else {
			--nPosition;
			if (nPosition < 0) {
				--nSection;
				if (nSection < 0) {
					return false;
				}
				mu = units.get(nSection);
				nPosition = mu.lessons.size() - 1;
			}
		}
		curlesson = mu.lessons.get(nPosition);
		return true;
	}
	/**
	 * Unpacks the archive only when the marker file checked in loadDB was missing.
	 */
	private static void doLoadPic() {
		if (copyPic()) {
			// 题库第一次加载，解压插图资源
			if (bNeedLoadPic) {
				showPicInf = "首次运行需解压资源....10%";
				MyTool.unpackZip(Constants.fileDir, Constants.PicFile);
			}
		}
	}
	/**
	 * Reads types, then subtypes, then each table named in readtable's column 1, in row order.
	 * Lessons link to subtypes, and history and plans resolve through getQuestion, so both need
	 * the questions loaded first. Per-bank choices come from preferences, and every database
	 * subtype except position 0 restores its position via getLastPos.
	 */
	private static void doLoadDB() {
		SQLiteDatabase db = openDatabase();
		if (db == null) {
			return;
		}
		//1、数据库加载
		read_type(db);
		read_subtype(db);
		Cursor cursor;
		cursor = db.rawQuery("select * from readtable", null);
		cursor.moveToFirst();
		String sql;
		ArrayList<String> queList = new ArrayList<String>();
		while (!cursor.isAfterLast()) {
			sql = new String(cursor.getString(1));
			queList.add(sql);
			cursor.moveToNext();
		}
		cursor.close();
		int size = queList.size();
		for (int i=0; i<size; ++i) {
			sql = queList.get(i);
			if (sql.equals("question")) {
				read_grammer(db);
			} else if (sql.equals("article")) {
				 read_article(db);
			} else if (sql.equals("lesson")) {
				read_lesson(db);
			}
		}
		db.close();
		readHistory();
		readPlan();
		
		if (curDB != null) {
			SharedPreferences preferences = curActivity.getSharedPreferences(Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);
			nOldChoiceType = preferences.getInt(curDB.sName + "nOldChoiceType", -1);
		    nOldChoiceSubType = preferences.getInt(curDB.sName + "nOldChoiceSubType", -1);
		    nLastType = preferences.getInt(curDB.sName + "nLastType", 0);
		    nLastSubType = preferences.getInt(curDB.sName + "nLastSubType", 0);
		    nLastQNo = preferences.getInt(curDB.sName + "nLastQNo", -1);
		}
		int nTypeSize = plType.size();
		for (int i=1; i<nTypeSize; ++i) {
			ModelType te = plType.get(i);
			int s3 = te.plSubType.size();
			for (int j=1; j<s3; ++j) {
				ModelSubType st = te.plSubType.get(j);
				st.getLastPos();
			}
		}
	}
	/**
	 * Runs doLoadDB and then doLoadPic on a background thread behind a progress dialog.
	 * onPostExecute stops the ticker, closes the dialog, calls curActivity.taskOver() and clears
	 * bLoadingDB.
	 */
	public static void loadDB(final boolean bFromStartup) {
		AsyncTask<Void, Object, Void> task = new AsyncTask<Void, Object, Void>() {
			SweetAlertDialog alert1;
			protected void onPreExecute() {
				alert1 = new SweetAlertDialog(DataCentre.curActivity, SweetAlertDialog.PROGRESS_TYPE, false);
				DataCentre.showPicInf = "题库装载中...,请稍侯！";
				alert1.setTitleText(showPicInf);
				alert1.hideCancelBtn();
				alert1.show();
				bLoadingDB = true;
				
				final String BASE_PATH = Constants.fileDir;
    			// The presence of this file decides whether the pictures still need unpacking.
    			File f = new File(BASE_PATH + "mmath43.png");
    			if (f.exists()) {
    				bNeedLoadPic = false;
    			} else {
    				bNeedLoadPic = true;
    			}
    			if (bNeedLoadPic) {
					showPicHandle = new Handler();
					showPicTask = new Runnable() {
						public void run() {
							if (showPicHandle == null) {
								return;
							}
							// Reposting first keeps the title refreshing once a second until the
							// handler is removed.
							showPicHandle.postDelayed(this, 1000);
							alert1.setTitleText(showPicInf);
						}
					};
					showPicHandle.postDelayed(showPicTask, 1000);
    			}
				super.onPreExecute();
			}
			protected void onPostExecute(Void result) {
				if (showPicHandle != null) {
					showPicHandle.removeCallbacks(showPicTask);
					showPicHandle = null;
				}
				alert1.dismiss();
				super.onPostExecute(result);
				curActivity.taskOver();
				bLoadingDB = false;
			}
			@Override
			protected Void doInBackground(Void... params) {
				DataCentre.doLoadDB();
				// Set on the background thread; the ticker copies it to the dialog on the main
				// thread.
				showPicInf = "首次运行需解压资源....0%";
				DataCentre.doLoadPic();
				return null;
			}
		};
		task.execute();
	}
}
