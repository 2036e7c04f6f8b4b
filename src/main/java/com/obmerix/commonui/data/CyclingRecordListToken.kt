/*
 * Named TypeToken giving Gson the ArrayList<CyclingRecordBean> type used by
 * CyclingRecordListCallBack.
 */
package com.obmerix.commonui.data

import com.google.gson.reflect.TypeToken
import com.obmerix.commonutils.network.bean.CyclingRecordBean

import java.util.ArrayList

class CyclingRecordListToken : TypeToken<ArrayList<CyclingRecordBean>>()
