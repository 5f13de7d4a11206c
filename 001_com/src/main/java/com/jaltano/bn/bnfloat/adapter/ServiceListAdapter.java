/*
 * Builds a list adapter over service entries, keeping only the entries that are complete for their
 * type, and gives each row a view holder. Type "1" needs name, value and link; types "2" and "3"
 * need name and value; any other non-empty type needs only name. Null entries and entries with an
 * empty type are dropped. The public constructor does this filtering and replaces the list that
 * was passed to the superclass, and filterData applies the same rules to a typed list.
 */
package com.jaltano.bn.bnfloat.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.adapter.BnListAdapter;
import com.jaltano.sdk.adapter.BnListViewHolder;
import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.UIManager;

import java.util.ArrayList;
import java.util.List;

public final class ServiceListAdapter extends BnListAdapter {

    /**
     * The two private constructors pass the data to the superclass without filtering.
     */
    private ServiceListAdapter(Context context) {
        super(context);
    }

    private ServiceListAdapter(Context context, List<AccountInfoEntity.ServiceInfo> datalist) {
        super(context, datalist);
    }

    /**
     * Every non-null element is cast to ServiceInfo, so the raw list must hold only that type.
     */
    @SuppressWarnings("unchecked")
    public ServiceListAdapter(Context context, List datalist, ViewGroup viewGroup) {
        super(context,datalist,viewGroup);

        // Swaps the list the superclass got for a new filtered copy in the same order; this loop
        // only reads the caller's list.
        this.datalist = new ArrayList<AccountInfoEntity.ServiceInfo>();
        if(null!=datalist && datalist.size()>0){
            for (int i = 0; i < datalist.size(); i++) {
                if(null!=datalist.get(i) &&  !StringUtils.isEmpty(((AccountInfoEntity.ServiceInfo)datalist.get(i)).type)){
                    AccountInfoEntity.ServiceInfo cusserItem = (AccountInfoEntity.ServiceInfo)datalist.get(i);
                    // Example: {type "1", name, value, no link}, {type "2", name, value} and {type
                    // "9", name only} leave two entries, and the log reports 2.
                    if("1".equals(cusserItem.type)){
                       if( !StringUtils.isEmpty(cusserItem.name) && !StringUtils.isEmpty(cusserItem.value) &&
                               !StringUtils.isEmpty(cusserItem.link)){
                           this.datalist.add(cusserItem);
                       }
                    }else if("2".equals(((AccountInfoEntity.ServiceInfo)datalist.get(i)).type)){
                        if( !StringUtils.isEmpty(cusserItem.name) && !StringUtils.isEmpty(cusserItem.value)){
                            this.datalist.add(cusserItem);
                        }
                    }else if("3".equals(((AccountInfoEntity.ServiceInfo)datalist.get(i)).type)){
                        if( !StringUtils.isEmpty(cusserItem.name) && !StringUtils.isEmpty(cusserItem.value)){
                            this.datalist.add(cusserItem);
                        }
                    }else{
                       if(!StringUtils.isEmpty(cusserItem.name)){
                           this.datalist.add(cusserItem);
                       }
                    }
                }
            }
        }
        BnLog.easyLog("FloatCusserListAdapter" , "after filter , the cusser data is:" + this.datalist.size());
    }

    /**
     * Same rules as the constructor but for a typed list; a null or empty input leaves an empty
     * list.
     */
    private void filterData(List<AccountInfoEntity.ServiceInfo> datalist) {
        this.datalist = new ArrayList<AccountInfoEntity.ServiceInfo>();
        if(null!=datalist && datalist.size()>0){
            for (int i = 0; i < datalist.size(); i++) {
                if(null!=datalist.get(i) && !StringUtils.isEmpty(datalist.get(i).type)){
                    AccountInfoEntity.ServiceInfo cusserItem = datalist.get(i);
                    if("1".equals(cusserItem.type)){
                        if( !StringUtils.isEmpty(cusserItem.name) && !StringUtils.isEmpty(cusserItem.value) &&
                                !StringUtils.isEmpty(cusserItem.link)){
                            this.datalist.add(cusserItem);
                        }
                    }else if("2".equals(datalist.get(i).type)){
                        if( !StringUtils.isEmpty(cusserItem.name) && !StringUtils.isEmpty(cusserItem.value)){
                            this.datalist.add(cusserItem);
                        }
                    }else if("3".equals(datalist.get(i).type)){
                        if( !StringUtils.isEmpty(cusserItem.name) && !StringUtils.isEmpty(cusserItem.value)){
                            this.datalist.add(cusserItem);
                        }
                    }else{
                        if(!StringUtils.isEmpty(cusserItem.name)){
                            this.datalist.add(cusserItem);
                        }
                    }
                }
            }
        }
        BnLog.easyLog("FloatCusserListAdapter" , "after filter , the cusser data is:" + this.datalist.size());
    }

    /**
     * Each row inflates the bnItemFloatCusser layout resolved through UIManager, using the context
     * and group held by the base adapter.
     */
    private ServiceInfoViewHolder newViewHolder() {
        return new ServiceInfoViewHolder(context,UIManager.getLayout(context, BnR.LayoutRes.bnItemFloatCusser),group);
    }

    @Override
    protected final BnListViewHolder onCreateViewHodel() {
        return newViewHolder();
    }
}
