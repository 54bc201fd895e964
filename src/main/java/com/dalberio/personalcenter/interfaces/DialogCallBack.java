/*
 * Declares listener contracts through which picker dialogs report a choice back to their caller.
 * Each item listener receives the whole backing list, the chosen index and an int type, so the
 * receiver reads the chosen entry as list.get(position) itself.
 */
package com.dalberio.personalcenter.interfaces;

import android.content.Context;
import android.view.View;

import com.dalberio.personalcenter.model.CityInfo;
import com.dalberio.personalcenter.model.CountyInfo;
import com.dalberio.personalcenter.model.GradeInfo;
import com.dalberio.personalcenter.model.ProvinceInfo;
import com.dalberio.personalcenter.model.SchoolInfo;
import com.dalberio.personalcenter.model.VersionInfo;

import java.util.ArrayList;

/**
 * Only a holder for nested interfaces; it has no state or behaviour of its own.
 */
public class DialogCallBack {

    public  interface VersionCallBack{
        void versionOnItemClick(ArrayList<VersionInfo.DataBean> list, int position, int type);
    }

    /**
     * Despite its method name, this listener carries SchoolInfo entries.
     */
    public  interface SchoolCallBack{
        void province4OnItemClick(ArrayList<SchoolInfo.DataBean> list, int position, int type);
    }

    /**
     * Receives the nested children of a grade entry rather than top-level grade data.
     */
    public  interface GradeCallBack{
        void province3OnItemClick(ArrayList<GradeInfo.DataBean.ChildrenBean> list, int position, int type);
    }

    public  interface  CountryCallBack{
        void province2OnItemClick(ArrayList<CountyInfo.CountiesBean> list, int position, int type);
    }

    public interface CitysCallBack{
        void  province1OnItemClick(ArrayList<CityInfo.CitiesBean> list, int position, int type);
    }

    public interface ProvincesCallBack{
        void provinceOnItemClick(ArrayList<ProvinceInfo.ProvincesBean> list, int position, int type );
    }

    /**
     * Unlike the listeners above, passes a Context and a View instead of a list selection.
     */
    public interface CallBackView {
        void  heard(Context activity, View view ,int type);
    }
}
