/*
 * Builds lookup tables and reads the bundled SQLite data used by the job and profile screens.
 * Static fields and blocks run top to bottom on first load: they pull string arrays from resources
 * through ApplicationContext's context and read the city table from its database. The class
 * therefore must not load before ApplicationContext.init has opened the database. The city, region
 * and school lookups query that database on every call. The getters return the shared maps and
 * arrays themselves, so a change by one caller is seen everywhere.
 */
package com.raldalor.jianzhitong;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raldalor.jianzhitong.model.dataobject.City;
import com.raldalor.jianzhitong.model.dataobject.RegionModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/***
 * 类名：Constant
 * <p></p>
 * 描述： 存储用于静态资源类,企业，兼职职位全部需要的资源数据，如工作性质，薪资待遇类型，工资字段等
 * <p></p>
 */
public class Constant {

	/**
	 * Read once at class load. If init has not set the context yet, this is null, the resource
	 * reads below throw, and class initialization fails.
	 */
	public static Context context = ApplicationContext.getContext();//获取当前的上下文对象
	private static final int[] workStyleImages ={R.drawable.style1,R.drawable.style2,R.drawable.style3,R.drawable.style4,R.drawable.style5,
			R.drawable.style6,R.drawable.style7,R.drawable.style8,R.drawable.style9,R.drawable.style10,R.drawable.style11,R.drawable.style12,
			R.drawable.style13,R.drawable.style14,R.drawable.style15
	};
	private static final int[] workStatusImages = {R.drawable.workstatus1,R.drawable.workstatus2};
	//彩色的工作类型图标，顺序同work_style_array（去掉"全部类型"）
	private static final int[] workStyleImagesColorful = {R.drawable.qiuzhiyixiang_paidanwenjuan_1,R.drawable.qiuzhiyixiang_kefu_1,
			R.drawable.qiuzhiyixiang_cuxiaodaogou_1,R.drawable.qiuzhiyixiang_fuwuyuan_1,R.drawable.qiuzhiyixiang_anbao_1,
			R.drawable.qiuzhiyixiang_xiaoyuandaili_1,R.drawable.qiuzhiyixiang_wenyuan_1,R.drawable.qiuzhiyixiang_jiajiao_1,
			R.drawable.qiuzhiyixiang_jiazheng_1,R.drawable.qiuzhiyixiang_kuaidi_1,R.drawable.qiuzhiyixiang_ruanjianbiancheng_1,
			R.drawable.qiuzhiyixiang_sheying_1,R.drawable.qiuzhiyixiang_jianshenjiaolian_1,R.drawable.qiuzhiyixiang_liyimote_1,
			R.drawable.qiuzhiyixiang_daoyou_1,R.drawable.qiuzhiyixiang_zhuchangyanchu_1
	};
	/**
	 * Only this map is created at its declaration. The other two are created in the static block,
	 * which runs after this line because static code runs in textual order.
	 */
	private static Map<String,String> jobCategoryMap = new HashMap<String,String>();
	private static Map<String,String> ageMap;
	private static Map<String,String> wageTypeUnitMap;
	public static final String WEBSITE_USER_AGREEMENT = "http://" + BuildConfig.SERVER + "/portal/index.php/Home/Register/protocolm.html";//用户协议网址
	public static final String WEBSITE_COMPANY_CERTIFY = "http://" + BuildConfig.SERVER + "/portal/index.php/Home/Login/index.html";
	public static final String WEBSITE_PUBLISH_NOTICE = "http://" + BuildConfig.SERVER + "/portal/index.php/Home/Register/noticem.html";
	public static final String WEBSITE_DOWNLOAD = "http://www.download.example/Public/download/apk/app.apk";
	public static final String WEBSITE_DOWNLOAD_PIC = "http://" + BuildConfig.SERVER + "/portal/Public/images/ad/apk.png";


	public static final String downloadDir = "jianzhit/download/";   //下载文件的保存路径
	//星期
	public static final String[] WEEK_TIME = context.getResources().getStringArray(R.array.week_time);//得到时间字符串  数组
	static{
		// Maps each job-type label to its position as a string. With labels A, B, C, label C maps
		// to "2". A repeated label keeps its last position.
		String[] array = context.getResources().getStringArray(R.array.work_style_array);
		for (int i = 0; i < array.length; i++){
			jobCategoryMap.put(array[i], "" + i);
		}
		ageMap = new HashMap<String, String>();
		array = context.getResources().getStringArray(R.array.age_item);
		for (int i = 0; i < array.length; i++){
			// Each age value is "1" followed by the index, so index 0 gives "10", index 3 gives
			// "13" and index 12 gives "112".
			ageMap.put(array[i], "1" + i);
		}
		wageTypeUnitMap = new HashMap<String,String>();
		array = context.getResources().getStringArray(R.array.money_style_array_2);
		for(int i = 0; i < array.length; i ++){
			// Keyed by a 1-based code rather than by label: the first unit is stored under "1" and
			// the second under "2".
			wageTypeUnitMap.put("" + (i + 1),array[i]);
		}
	}
	/**
	 * Returns the live map, not a copy, so a put by any caller changes the lookup for all others.
	 */
	public static Map<String, String> getJobCategories(){
		return jobCategoryMap;
	}

	public static Map<String, String> getAges(){
		return ageMap;
	}

	public static Map<String,String> getWageTypeUnits(){
		return wageTypeUnitMap;
	}

	/**
	 * Arrays are returned directly, so writing an element changes it for every caller.
	 */
	public static int[] getWorkStyleImages(){
		return workStyleImages;
	}

	public static int[] getWorkStatusImages(){
		return workStatusImages;
	}

	public static int[] getWorkStyleImagesColorful(){
		return workStyleImagesColorful;
	}
	/**
	 * Loaded after the first static block, in textual order, from the same context.
	 */
	public static final String[] areaArray = context.getResources().getStringArray(R.array.area_item_2);
	public static final String[] areaAllArray = context.getResources().getStringArray(R.array.area_item);

	//人像
	public static int[] manHeadImages ={R.drawable.man1,R.drawable.man2,R.drawable.man3,R.drawable.man4,R.drawable.man5,
			R.drawable.man6,R.drawable.man7,R.drawable.man8,R.drawable.man9,R.drawable.man10};
	public static int[] womanHeadImages = {R.drawable.woman1,R.drawable.woman2,R.drawable.woman3,R.drawable.woman4,R.drawable.woman5,
			R.drawable.woman6,R.drawable.woman7,R.drawable.woman8,R.drawable.woman9,R.drawable.woman10};

	private static ArrayList<HashMap<String, Object>> itemListf;
	private static ArrayList<HashMap<String, Object>> itemAllListf;
	//城市选择，list模式
	private static ArrayList<City> cities;


	 static {
		 itemListf = new ArrayList<HashMap<String, Object>>();
		 itemAllListf = new ArrayList<HashMap<String, Object>>();

		 cities = new ArrayList<City>();

		 SQLiteDatabase database = ApplicationContext.getDatabase();
		 final Cursor c2 = database.rawQuery("SELECT * FROM T_city ORDER BY CityName", null);
		 // Rows are visited by position in the CityName order of the query. Each City takes its
		 // name from AllNameSort and its initial from CityName, as the columns stand.
		 for (int j = 0; j < c2.getCount(); j++) {
			 c2.moveToPosition(j);
			 City cityModel = new City();
			 cityModel.setName(c2.getString(c2.getColumnIndex("AllNameSort")));

			 cityModel.setInitial(c2.getString(c2.getColumnIndex("CityName")));
			 cityModel.setId(c2.getInt(c2.getColumnIndex("CityId")));
			 cities.add(cityModel);


		 }
		 c2.close();
	 }

	 public static ArrayList<HashMap<String, Object>>getFirstRegionList(){
		 return itemListf;
	 }

	 public static ArrayList<HashMap<String, Object>>getAllFirstRegionList(){
		 return itemAllListf;
	 }


	 public static ArrayList<City>getCityList(){
		 return cities;
	 }

	 public static String getCityName(int id){
		 SQLiteDatabase database = ApplicationContext.getDatabase();
		 // The id is an int, so concatenating it puts only digits into the SQL.
		 final Cursor c = database.rawQuery("SELECT * FROM T_city WHERE CityId ="+id, null);

		 // Only the first row is read, so the id must exist. With no rows, moveToPosition returns
		 // false and getString throws.
		 c.moveToPosition(0);
		 // The stored value must not be empty, because its last character is cut off before
		 // returning. A four-character value comes back as its first three characters.
		 String name = c.getString(c.getColumnIndex("AllNameSort"));
		 c.close();

		 // 去掉名称的最后一个字符
		 return name.substring(0, name.length()-1);
	 }

	 public static String getRegionName(int id){
		 SQLiteDatabase database = ApplicationContext.getDatabase();
		 final Cursor c = database.rawQuery("SELECT * FROM T_region WHERE RegionId ="+id, null);

		 // Same single-row rule as getCityName, but the name is returned untrimmed.
		 c.moveToPosition(0);
		 String name = c.getString(c.getColumnIndex("RegionName"));

		 c.close();

		 return name;
	 }

	 //读取该一级地区下面的二级地区名称，首项为"全部地区"
	 public static String[] getAllSecondRegion(int id){
		 SQLiteDatabase database = ApplicationContext.getDatabase();
		 Cursor c = database.rawQuery("SELECT * FROM T_region WHERE "
				 + "ParentId ="+id, null);

		 // One extra slot holds the fixed first entry. Three child rows give an array of length 4
		 // with the rows at indexes 1 to 3, and no rows give a one-element array.
		 String[] item = new String[c.getCount()+1];
		 item[0] = "全部地区";

		 for(int i = 0; i < c.getCount(); i++){
			 c.moveToPosition(i);
			 item[i + 1]  = c.getString(c.getColumnIndex("RegionName"));
		 }
		 c.close();

		 return item;
	 }

	 //根据名称和上级Id得到二级地区的Id
	 public static int getSecondRegionId(String name,int ParentId){
		 SQLiteDatabase database = ApplicationContext.getDatabase();
		 String sql = "SELECT * FROM T_region WHERE "+
				 "RegionName = ?";
		 sql+=  " and ParentId="+ParentId;
		 // The name is bound as a query argument, so quotes in it need no escaping. When several
		 // rows match only the first is used, and when none match getInt throws.
		 Cursor c = database.rawQuery(sql, new String[]{name});

		 c.moveToPosition(0);
		 int id= c.getInt(c.getColumnIndex("RegionId"));

		 c.close();
		 return id;

	 }

	 //读取该一级地区下面的二级地区
	 public static ArrayList<RegionModel> getSecondRegion(int id){
		 SQLiteDatabase database = ApplicationContext.getDatabase();
		 final Cursor c2 = database.rawQuery("SELECT * FROM T_region WHERE "
				 + "ParentId ="+id, null);
		 ArrayList<RegionModel> arrayList = new ArrayList<RegionModel>();
		 for(int j = 0; j < c2.getCount(); j++){
			 c2.moveToPosition(j);
			 RegionModel rm = new RegionModel();
			 // parentId comes from the argument, not from the row. An id with no children yields
			 // an empty list.
			 rm.setParentId(id);
			 rm.setRegionName(c2.getString(c2.getColumnIndex("RegionName")));
			 rm.setId(c2.getInt(c2.getColumnIndex("RegionId")));
			 arrayList.add(rm);
		 }

		 c2.close();
		 return arrayList;
	 }

	 //根据城市Id 得到其所有的学校名字
	 public static String[] getSchoolsByCity(int cityId){
		 SQLiteDatabase database = ApplicationContext.getDatabase();
		 final Cursor c = database.rawQuery("SELECT * FROM T_school WHERE CityId =" + cityId, null);

		 // Sized to the row count, so a city with no schools gives an empty array rather than
		 // null.
		 String[] schools = new String[c.getCount()];

		 for(int i = 0; i < c.getCount(); i++){
			 c.moveToPosition(i);
			 String schoolName = c.getString(c.getColumnIndex("SchoolName"));
			 schools[i] = schoolName;

		 }
		 c.close();
		 return schools;
	 }



}
