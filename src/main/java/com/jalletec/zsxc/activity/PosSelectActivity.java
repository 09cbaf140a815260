/*
 * Takes the user through four linked spinners (province, city, area and school zone) and saves the
 * chosen school zone for the current user on the server. init creates the four lists, binds them
 * to their spinners and requests provinces. Each spinner's selection listener then sends a POST
 * through volley_get for the level below, and the response refills that level's list in place. The
 * school spinner only stores schoolID, which ok() posts through volley_saveSchool. All requests
 * share one loading dialog held in MyApplication.loadingDialog, which is opened before a request
 * and closed by whichever response or error arrives first.
 */
package com.jalletec.zsxc.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalletec.zsxc.R;
import com.jalletec.zsxc.adapter.CitySelectAdapter;
import com.jalletec.zsxc.adapter.DesSelectAdapter;
import com.jalletec.zsxc.adapter.ProSelectAdapter;
import com.jalletec.zsxc.adapter.SchoolSelectAdapter;
import com.jalletec.zsxc.model.BaseResult;
import com.jalletec.zsxc.model.City;
import com.jalletec.zsxc.model.CommonData;
import com.jalletec.zsxc.model.Des;
import com.jalletec.zsxc.model.ParseJson;
import com.jalletec.zsxc.model.Province;
import com.jalletec.zsxc.model.School;
import com.jalletec.zsxc.util.T;
import com.jalletec.zsxc.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_selectdes)
public class PosSelectActivity extends CommonActivity {
    @ViewById
    TextView tvTitle;
    @Click(R.id.back)
    public void back() {
        // Leaves without sending anything, so the school stored on the server stays as it was.
        finish();
    }
    /**
     * Sends schoolID, which only the school spinner sets. Choosing another province, city or area
     * clears it, and while it is null OK only asks for a school.
     */
    @Click(R.id.ok)
    public void ok() {
        //保存选择的学校
        if (schoolID == null) {
            T.showShort(mContext, "请选择学校");
            return;
        }
        // The ID is passed as a final parameter and read by that request's getParams, so a
        // selection change after the click does not alter what is sent.
        volley_saveSchool(schoolID);

    }
    /**
     * Also serves as the marker that init has already run.
     */
    private Context mContext;
    /**
     * Backing lists for the four spinners. The response handlers fill them in place and never
     * reassign them, so they remain the same objects handed to the adapters in init.
     */
    private ArrayList<Province> mProvinces;
    private ArrayList<City> mCities;
    private ArrayList<Des> mDeses;
    private ArrayList<School> mSchools;
    private ProSelectAdapter mProAdapter;
    private CitySelectAdapter mCityAdapter;
    private DesSelectAdapter mDesAdapter;
    private SchoolSelectAdapter mSchAdapter;
    private String schoolID;//当前选中的学校ID


    @ViewById
    Spinner sp_pro;
    @ViewById
    Spinner sp_city;
    @ViewById
    Spinner sp_des;
    @ViewById
    Spinner sp_school;

    @AfterViews
    public void init(){
        // mContext is null only before the first pass, so a repeated @AfterViews call leaves the
        // lists, adapters and listeners untouched.
        if(mContext==null){
            mContext = this;
            tvTitle.setText("区域选择");
            mProvinces = new ArrayList<Province>();
            mCities = new ArrayList<City>();
            mDeses = new ArrayList<Des>();
            mSchools = new ArrayList<School>();
            // initData has an empty body, so every list starts empty until the province response
            // fills it.
            initData();

            mProAdapter = new ProSelectAdapter(mContext,mProvinces);
            mCityAdapter = new CitySelectAdapter(mContext,mCities);
            mDesAdapter = new DesSelectAdapter(mContext,mDeses);
            mSchAdapter = new SchoolSelectAdapter(mContext,mSchools);

            // Each spinner gets the adapter built on its own list, so notifyDataSetChanged on that
            // adapter after a refill is what makes new entries appear.
            sp_pro.setAdapter(mProAdapter);
            sp_city.setAdapter(mCityAdapter);
            sp_des.setAdapter(mDesAdapter);
            sp_school.setAdapter(mSchAdapter);

            // Volley delivers responses on the main thread after init returns, so the listeners
            // below are already attached when the province list fills.
            volley_provinces();

            sp_pro.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Clears the flag on every province so that only the one at the selected
                    // position carries it afterwards.
                    for(Province p : mProvinces){
                        p.setIsSelected(false);
                    }
                    mProvinces.get(position).setIsSelected(true);
                    System.out.print("选择了" + position + " id:" + mProvinces.get(position).getProvinceId() + "");
                    // The selected province's ID becomes the provinceId parameter of the city
                    // request. Choosing position 2 sends mProvinces.get(2).getProvinceId().
                    volley_get(mProvinces.get(position).getProvinceId(),CommonData.GET_CITY);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            sp_city.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    for(City p : mCities){
                        p.setIsSelected(false);
                    }
                    mCities.get(position).setIsSelected(true);
                    // Same pattern one level down: the selected city's ID is sent as cityId to
                    // fetch its areas.
                    volley_get(mCities.get(position).getCityId(),CommonData.GET_AREA);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            sp_des.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    for(Des p : mDeses){
                        p.setIsSelected(false);
                    }
                    mDeses.get(position).setIsSelected(true);
                    // The selected area's ID is sent as areaId to fetch its school zones.
                    volley_get(mDeses.get(position).getAreaId(),CommonData.GET_SCHOOL);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            sp_school.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // This is the only place schoolID gets a value. Each volley_get call sets it
                    // back to null before its request goes out.
                    schoolID = mSchools.get(position).getSchooZoneID();

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        }



    }

    /**
     * Empty body, so it adds no entries to the lists.
     */
    private void initData(){

    }
    /**
     * 获取所有省份
     */
    private void volley_provinces(){
        // The full URL is the shared root string resource followed by the endpoint's own resource.
        String root = getResources().getString(R.string.url_root);
        String api = getResources().getString(R.string.url_getProvinces);
        String url = root + api;
        // A new dialog is created only if none exists or the stored one is not showing. A dialog
        // that is already visible is reused rather than stacked.
        if(MyApplication.loadingDialog==null||!MyApplication.loadingDialog.isShowing()){
            MyApplication.loadingDialog = new LoadingDialog(mContext);
            MyApplication.loadingDialog.show();
        }

        StringRequest stringRequest=new  StringRequest(Request.Method.POST,
                url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                System.out.println(response);
                // The field is reset to null after cancelling, so the next request creates a fresh
                // dialog instead of reusing a dismissed one.
                if(MyApplication.loadingDialog!=null){
                    MyApplication.loadingDialog.cancel();
                    MyApplication.loadingDialog = null;
                }
                    // The result is checked in three stages: the response parses to a BaseResult,
                    // its status is 1, and its data parses to a list. Each failure only prints a
                    // message and leaves the current list unchanged.
                    BaseResult bs = ParseJson.getResult(response);
                    if(bs!=null){
                        Log.i(TAG,bs.toString());
                        System.out.println(bs.toString());
                        // The status is turned into a string first, so both a numeric 1 and a
                        // string "1" match. A null status becomes "null" and is treated as
                        // failure.
                        if("1".equals(""+bs.getStatus())){//成功
                            ArrayList<Province> provinces = ParseJson.getProvinces(bs.getData());
                            if(provinces!=null){
                                // The list is cleared and copied entry by entry rather than
                                // replaced, keeping the list object the adapter was built with.
                                mProvinces.clear();
                                for(int i=0;i<provinces.size();i++){
                                    mProvinces.add(provinces.get(i));
                                }
                                System.out.print("provinces size:" + mProvinces.size() + mProvinces.get(0).getName() + "\n");
                                mProAdapter.notifyDataSetChanged();
                            }else{
                                System.out.println("第三步解析失败，获取省份信息失败："+bs.toString());
                            }
                        }else{
                            System.out.println("第二步解析失败："+bs.toString());
                        }
                    }else{
                        System.out.println("第一步解析失败："+response);
                    }
            }
        },
                new Response.ErrorListener()
                {

                    @Override
                    public void onErrorResponse(VolleyError response)
                    {
                        // On a network error, only the dialog is closed. The spinner keeps
                        // whatever it showed before.
                        System.out.println(response.toString());
                        if(MyApplication.loadingDialog!=null){
                            MyApplication.loadingDialog.cancel();
                            MyApplication.loadingDialog = null;
                        }
                    }
                }
        )
        {

            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError
            {
                // The province request posts no parameters.
                Map<String, String> map=new HashMap<>();
                return map;
            }
        };
        // Tagging with TAG lets the Volley queue address all of this screen's requests together,
        // for example with cancelAll.
        stringRequest.setTag(TAG);
        MyApplication.getHttpQueues().add(stringRequest);
    }
    private void volley_get(final String id,final int type){
        // A new province, city or area drops the school chosen before, until its schools are selected.
        schoolID = null;
        String root = getResources().getString(R.string.url_root);
        // The city endpoint is the default. A type outside the three constants keeps it and is
        // sent with empty parameters.
        String api = getResources().getString(R.string.url_getCitys);
        switch (type) {
            case CommonData.GET_CITY:
                api = getResources().getString(R.string.url_getCitys);
                break;
            case CommonData.GET_AREA:
                api = getResources().getString(R.string.url_getAreas);
                break;
            case CommonData.GET_SCHOOL:
                api = getResources().getString(R.string.url_getSchoolZones);
                break;
        }
        String url = root + api;
        // Same shared-dialog rule as the province request. Whichever of several overlapping
        // requests answers first closes the dialog.
        if(MyApplication.loadingDialog==null||!MyApplication.loadingDialog.isShowing()){
            MyApplication.loadingDialog = new LoadingDialog(mContext);
            MyApplication.loadingDialog.show();
        }

        StringRequest stringRequest=new  StringRequest(Request.Method.POST,
                url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                System.out.println(response);
                if(MyApplication.loadingDialog!=null){
                    MyApplication.loadingDialog.cancel();
                    MyApplication.loadingDialog = null;
                }

                BaseResult bs = ParseJson.getResult(response);
                if(bs!=null){
                    Log.i(TAG,bs.toString());
                    System.out.println(bs.toString());
                    if("1".equals(""+bs.getStatus())){//成功
                        // type is captured as final, so each response refills the same level its
                        // request was made for, even when requests for different levels overlap.
                        switch (type) {
                            case CommonData.GET_CITY:
                                ArrayList<City> citys = ParseJson.getCities(bs.getData());
                                if(citys!=null){
                                    mCities.clear();
                                    for(City p : citys ){
                                        mCities.add(p);
                                    }
                                    // Refilling cities does not clear the area or school lists.
                                    // Those keep their old entries until their own responses
                                    // arrive.
                                    mCityAdapter.notifyDataSetChanged();
                                }else{
                                    System.out.println("第三步解析失败，获取城市信息失败："+bs.toString());
                                }
                                break;
                            case CommonData.GET_AREA:
                                ArrayList<Des> deses = ParseJson.getDeses(bs.getData());
                                if(deses!=null){
                                    mDeses.clear();
                                    for(Des p : deses ){
                                        mDeses.add(p);
                                    }
                                    T.showShort(mContext,""+mDeses.size());
                                    mDesAdapter.notifyDataSetChanged();
                                }else{
                                    System.out.println("第三步解析失败，获取区域信息失败："+bs.toString());
                                }
                                break;
                            case CommonData.GET_SCHOOL:
                                ArrayList<School> sch = ParseJson.getSchools(bs.getData());
                                if(sch!=null){
                                    mSchools.clear();
                                    for(School p : sch ){
                                        mSchools.add(p);
                                    }
                                    mSchAdapter.notifyDataSetChanged();
                                }else{
                                    System.out.println("第三步解析失败，获取学校信息失败："+bs.toString());
                                }
                                break;
                        }
                    }else{
                        System.out.println("第二步解析失败："+bs.toString());
                    }
                }else{
                    System.out.println("第一步解析失败："+response);
                }
            }
        },
                new Response.ErrorListener()
                {

                    @Override
                    public void onErrorResponse(VolleyError response)
                    {
                        System.out.println(response.toString());
                        if(MyApplication.loadingDialog!=null){
                            MyApplication.loadingDialog.cancel();
                            MyApplication.loadingDialog = null;
                        }
                    }
                }
        )
        {

            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError
            {
                // Only one parameter is sent, named after the level above the one being fetched.
                // Concatenation with "" turns a null id into the text "null".
                Map<String, String> map=new HashMap<String, String>();

                switch (type) {
                    case CommonData.GET_CITY:
                        map.put("provinceId",""+id);
                        break;
                    case CommonData.GET_AREA:
                        map.put("cityId",""+id);
                        break;
                    case CommonData.GET_SCHOOL:
                        map.put("areaId",""+id);
                        break;
                }

                return map;
            }
        };
        stringRequest.setTag(TAG);
        MyApplication.getHttpQueues().add(stringRequest);
    }
    /**
     * Posts the chosen school zone together with the logged-in user's ID. On success it moves on
     * to the main screen; otherwise it stays here so the choice can be retried.
     */
    private void volley_saveSchool(final String schoolId){
        String root = getResources().getString(R.string.url_root);
        String api = getResources().getString(R.string.url_saveSchool);
        String url = root + api;

        if(MyApplication.loadingDialog==null||!MyApplication.loadingDialog.isShowing()){
            MyApplication.loadingDialog = new LoadingDialog(mContext);
            MyApplication.loadingDialog.show();
        }

        StringRequest stringRequest=new  StringRequest(Request.Method.POST,
                url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                System.out.println(response);
                if(MyApplication.loadingDialog!=null){
                    MyApplication.loadingDialog.cancel();
                    MyApplication.loadingDialog = null;
                }

                // A response that cannot be parsed and one with a status other than 1 both count
                // as a failed save. schoolID is kept in either case, so pressing OK again resends
                // the same school.
                BaseResult bs = ParseJson.getResult(response);
                if(bs!=null){
                    Log.i(TAG,bs.toString());
                    System.out.println(bs.toString());
                    if("1".equals(""+bs.getStatus())){//成功
                        // Finishing after starting MainActivity_ removes this screen from the back
                        // stack, so Back from the main screen does not return here.
                        startActivity(new Intent(mContext,MainActivity_.class));
                        finish();
                    }else{
                        T.showShort(mContext,"记录学校信息失败，请重新选择");
                        System.out.println("第二步解析失败："+bs.toString());
                    }
                }else{
                    System.out.println("第一步解析失败："+response);
                    T.showShort(mContext,"记录学校信息失败，请重新选择");
                }
            }
        },
                new Response.ErrorListener()
                {

                    @Override
                    public void onErrorResponse(VolleyError response)
                    {
                        // A network error closes the dialog and shows the failure. The user
                        // remains here.
                        System.out.println(response.toString());
                        if(MyApplication.loadingDialog!=null){
                            MyApplication.loadingDialog.cancel();
                            MyApplication.loadingDialog = null;
                        }
                        // The dialog is closed before the failure is reported, matching the
                        // response path.
                        T.showShort(mContext,"记录学校信息失败，请重新选择");
                    }
                }
        )
        {

            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError
            {
                Map<String, String> map=new HashMap<String, String>();

                    map.put("schoolZoneId",""+schoolId);
                    // MyApplication.user must be set before OK is pressed, because Volley calls
                    // getParams when it builds the request body and that dereferences it.
                    map.put("userId",""+MyApplication.user.getId());

                return map;
            }
        };
        // Uses the same tag as the lookup requests, so a queue-wide cancel by TAG also covers the
        // save.
        stringRequest.setTag(TAG);
        MyApplication.getHttpQueues().add(stringRequest);
    }
}
