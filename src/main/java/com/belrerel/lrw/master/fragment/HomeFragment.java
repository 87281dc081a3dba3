/*
 * Builds the home screen: a pull-to-refresh scroll view holding a slideshow view and three
 * non-scrolling lists for recommended products, hot topics and the newest market news. Each list
 * is filled by its own xUtils HTTP request whose JSON reply is parsed with FastjsonUtil.
 * onCreateView wires views and adapters in initView, then fires the requests; each callback parses
 * in onSuccess and updates the shared list and adapter in onFinished. The three list fields are
 * handed to their adapters and afterwards only mutated in place, so notifyDataSetChanged sees new
 * rows. Pulling down clears and reloads all three lists; pulling up fetches the next news page
 * only.
 */
package com.belrerel.lrw.master.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrerel.lrw.R;
import com.belrerel.lrw.chat.domain.User;
import com.belrerel.lrw.master.ChatApplication;
import com.belrerel.lrw.master.activity.AddBankCardActivity;
import com.belrerel.lrw.master.activity.LoginActivity;
import com.belrerel.lrw.master.activity.NewsDetailActivity;
import com.belrerel.lrw.master.activity.ProductDetailActivity;
import com.belrerel.lrw.master.activity.StockHotActivity;
import com.belrerel.lrw.master.activity.TopicDetailActivity;
import com.belrerel.lrw.master.adapter.MyHotAdapter;
import com.belrerel.lrw.master.adapter.MyNewestAdapter;
import com.belrerel.lrw.master.adapter.MyRecAdapter;
import com.belrerel.lrw.master.domain.HotTopicInfo;
import com.belrerel.lrw.master.domain.HotTopicList;
import com.belrerel.lrw.master.domain.HotTopicPage;
import com.belrerel.lrw.master.domain.NewInfo;
import com.belrerel.lrw.master.domain.NewInfoList;
import com.belrerel.lrw.master.domain.NewInfoPage;
import com.belrerel.lrw.master.domain.RecommInfo;
import com.belrerel.lrw.master.domain.RecommList;
import com.belrerel.lrw.master.domain.SignCardPage;
import com.belrerel.lrw.master.utils.FastjsonUtil;
import com.belrerel.lrw.master.utils.MyToast;
import com.belrerel.lrw.master.widget.AdDomain;
import com.belrerel.lrw.master.widget.BottomDialog;
import com.belrerel.lrw.master.widget.NoScrollListView;
import com.belrerel.lrw.master.widget.SlideShowView_Home;
import com.belrerel.lrw.master.widget.pulltorefresh.PullToRefreshLayout;
import com.belrerel.lrw.master.widget.pulltorefresh.PullableScrollView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HomeFragment extends BaseFragment implements View.OnClickListener, BottomDialog.OnBottomMenuItemClickListener {

	private static final String TAG = "AAA" + HomeFragment.class.getSimpleName();
	private PullToRefreshLayout refreshview;
	private NoScrollListView lv_recommend;
	private NoScrollListView lv_hot_home;
	private NoScrollListView lv_new_home;
	private SlideShowView_Home slideshowView;
	private int data = 10;
	private BottomDialog bottomDialog;
	/**
	 * Raw screen coordinates of the last ACTION_DOWN on the slideshow, used to measure how far
	 * each later move has gone.
	 */
	private int lastX;
	private int lastY;
	private TextView tv_title;
	private boolean firstIn = true;
	private List<RecommInfo> recommList = new ArrayList<>();
	private List<HotTopicInfo> hotTopicList = new ArrayList<>();
	/**
	 * Accumulates news pages in arrival order: each successful page is appended, and only
	 * onCreateView and onRefresh empty it.
	 */
	private List<NewInfo> newInfoList = new ArrayList<>();
	private MyRecAdapter myRecAdapter;
	private MyHotAdapter myHotAdapter;
	private MyNewestAdapter myNewestAdapter;
	/**
	 * Page of the newest-news list most recently requested; starts at 1, rises on each load-more
	 * and is rolled back when that page fails to load.
	 */
	private int pageNumLocal = 1;
	/**
	 * Total page count reported by the last successful news reply; load-more stops requesting once
	 * pageNumLocal passes it.
	 */
	private int pageNumGet = 1;
	private int pageSize = 10;
	private String proType;
	private User user;
	private int flagAccount;
	/**
	 * Passed through unchanged to the BottomDialog constructor.
	 */
	private int mainHeight;
	private ArrayList<AdDomain> adDomains;
	private LinearLayout ll_hotTopic;
	private PullableScrollView scrollview;

	public HomeFragment() {
	}

	/**
	 * Both values live only in fields, not in the argument bundle, so a fragment the system
	 * recreates through the no-arg constructor sees flagAccount 0 (no sign-card check) and
	 * mainHeight 0.
	 */
	public HomeFragment(int flagAccount, int mainHeight) {
		this.flagAccount = flagAccount;
		this.mainHeight = mainHeight;
	}

	/**
	 * Member id of the logged-in user, read in onCreateView; stays null when no user is logged in,
	 * and is sent as memberId by the sign-card and hot-topic requests.
	 */
	private String memberVoId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		user = ChatApplication.getInstance().getLoginUser();
		if (user != null) {
			memberVoId = user.getMemberVoId();
		}
		// The fragment's fields can outlive its view, so news paging and the news list are reset
		// before page 1 is requested again; the other two lists are replaced wholesale by their
		// replies.
		pageNumLocal = 1;
		newInfoList.clear();
		// Must run before the requests below, because their callbacks use the adapters, list views
		// and bottomDialog that initView creates.
		initView(view);
		if (flagAccount == 1) {
			//判断是否有银行卡---进行签约
			querySignCard();
		}
		initSlideData();
		initRecommData();
		initTopicHomeData();
		initNewInfoData(pageNumLocal);

		return view;
	}

	//查询客户已签约银行卡接口
	private void querySignCard() {
		// The decision is made in onFinished: a 200 reply with at least one card leaves the screen
		// as is, while an empty card list, a non-200 code or an unparsed reply shows the bottom
		// dialog, whose open-account button starts AddBankCardActivity.
		String path = "https://api.app-host.example/finance/querySignCard";
		RequestParams params = new RequestParams(path);
		params.addQueryStringParameter("memberId", memberVoId);
		Log.e(TAG, "查询客户已签约银行卡接口: " + params.toString());
		x.http().post(params, new Callback.CommonCallback<String>() {
			// Set only by onSuccess, so it stays null after an error and onFinished, which xUtils
			// calls after success, error or cancel, treats that as a failure.
			SignCardPage cardPage;
			@Override
			public void onSuccess(String result) {
				if (!TextUtils.isEmpty(result)) {
					cardPage = FastjsonUtil.json2object(result, SignCardPage.class);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Log.e(TAG, "onError: " + ex.toString());
				bottomDialog.show();
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}


			@Override
			public void onFinished() {
				if (cardPage != null && cardPage.getCode()==200) {
					if (cardPage.getData().size()>0) {
						Log.e(TAG, "onFinished: 已开户");
					}else {
						bottomDialog.show();
						Log.e(TAG, "onFinished: 未开户");
					}
				}else{
					bottomDialog.show();
					Log.e(TAG, "onFinished: 客户已签约银行卡数据加载失败");
				}

			}
		});
	}

	/**
	 * The parameter shadows the field: the parameter is the page this request asked for, the field
	 * is the page counter at the moment the reply arrives.
	 */
	private void initNewInfoData(int pageNumLocal) {
		String path = "https://api.app-host.example/information/selectTbBbsInformation";
		RequestParams params = new RequestParams(path);
		params.addQueryStringParameter("pageNum", String.valueOf(pageNumLocal));
		params.addQueryStringParameter("pageSize", String.valueOf(pageSize));
		Log.e("AAA", "首页最新行情接口: " + params.toString());
		x.http().post(params, new Callback.CommonCallback<String>() {
			NewInfoPage newInfoPage = null;
			NewInfoList list = null;
			@Override
			public void onSuccess(String result) {
				if (!TextUtils.isEmpty(result)) {
					newInfoPage = FastjsonUtil.json2object(result, NewInfoPage.class);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				if (newInfoPage != null && newInfoPage.getCode()==200) {
					list = newInfoPage.getData();
					// Kept for onLoadMore, which compares the next page number against it.
					pageNumGet = list.getTotalPageNum();
					if (list.getData().size() > 0) {
						// Appends rather than replaces, so pages accumulate in the order their
						// replies arrive.
						HomeFragment.this.newInfoList.addAll(list.getData());
					}
					// initView already creates myNewestAdapter, so this normally just notifies it;
					// the else branch builds one over the same list if it is missing.
					if (myNewestAdapter != null) {
						myNewestAdapter.notifyDataSetChanged();
					} else {
						myNewestAdapter = new MyNewestAdapter(getActivity(), newInfoList);
						lv_new_home.setAdapter(myNewestAdapter);
					}
				}else {
					// On failure, rolls the counter back so the next pull-up asks for the same
					// page again, e.g. field 3, page 3 fails, field becomes 2, next load-more
					// requests 3. Requiring the field to still equal the requested page stops an
					// old reply from undoing a later change such as onRefresh's reset to 1; page 1
					// is never rolled back.
					if (pageNumLocal > 1 && HomeFragment.this.pageNumLocal == pageNumLocal) {
						HomeFragment.this.pageNumLocal--;
					}
					Log.e(TAG, "onFinished: 首页最新行情数据加载失败");
				}

			}
		});
	}

	/**
	 * Requests only the first six hot topics for the member; this list has no paging.
	 */
	private void initTopicHomeData() {
    String path = "https://api.app-host.example/topic/selectTbBbsTopicHome";
    RequestParams params = new RequestParams(path);
    params.addQueryStringParameter("pageNum", "1");
    params.addQueryStringParameter("pageSize", "6");
    params.addQueryStringParameter("memberId", memberVoId);
    Log.e(TAG, "首页热门话题接口: " + params.toString());
    x.http().post(params, new Callback.CommonCallback<String>() {
      HotTopicPage hotTopicPage = null;
      HotTopicList list = null;
      @Override
      public void onSuccess(String result) {
        if (!TextUtils.isEmpty(result)) {
          hotTopicPage = FastjsonUtil.json2object(result, HotTopicPage.class);
        }
      }

      @Override
      public void onError(Throwable ex, boolean isOnCallback) {

      }

      @Override
      public void onCancelled(CancelledException cex) {

      }

      @Override
      public void onFinished() {
        if (hotTopicPage != null && hotTopicPage.getCode() == 200) {
          list = hotTopicPage.getData();
          // An empty list in a 200 reply leaves hotTopicList untouched, so after onRefresh has
          // cleared it the section stays empty until a later non-empty reply.
          if (list.getData().size() > 0) {
            hotTopicList.clear();
            hotTopicList.addAll(list.getData());
            //设置适配器
            if (myHotAdapter != null) {
              myHotAdapter.notifyDataSetChanged();
            } else {
              myHotAdapter = new MyHotAdapter(getActivity(), hotTopicList);
              lv_hot_home.setAdapter(myHotAdapter);
            }
          }
        } else {
          Log.e(TAG, "onFinished: 热门话题数据加载失败");
        }

      }
    });
  }

  /**
   * Loads recommended products with a plain GET and no parameters; the reply is not paged.
   */
  private void initRecommData() {
    String path = "https://api.app-host.example/product/homePageProduct";
    Log.e("AAA", "首页产品推荐接口: " + path);
    x.http().get(new RequestParams(path), new Callback.CommonCallback<String>() {
      RecommList list = null;
      @Override
      public void onSuccess(String result) {
        if (!TextUtils.isEmpty(result)) {
          Log.e(TAG, "onSuccess: " + result.toString());
          list = FastjsonUtil.json2object(result, RecommList.class);
          if (list != null && list.getData() != null && !list.getData().isEmpty()) {
            Log.e(TAG, "onSuccess: " + list.getData().get(0).toString());
          }
        }
      }

      @Override
      public void onError(Throwable ex, boolean isOnCallback) {

      }

      @Override
      public void onCancelled(CancelledException cex) {

      }

      @Override
      public void onFinished() {
        // A 200 reply replaces the whole list, even with an empty one; getData() must be non-null
        // here, since addAll throws on null.
        if (list != null && list.getCode() == 200) {
          recommList.clear();
          recommList.addAll(list.getData());
          //设置适配器
          if (myRecAdapter != null) {
            myRecAdapter.notifyDataSetChanged();
          } else {
            myRecAdapter = new MyRecAdapter(getActivity(), recommList);
            lv_recommend.setAdapter(myRecAdapter);
          }
        } else {
          Log.e(TAG, "onFinished: 首页产品推荐数据加载失败");
        }
      }
    });
  }

  private void initSlideData() {
    adDomains = new ArrayList<AdDomain>();
  }

  /**
   * Looks up the views, attaches one adapter to each list over the shared list fields, and
   * installs the click and touch listeners; the request callbacks later notify these same
   * adapters.
   */
  private void initView(View rootView) {
    // The dialog gets its layout, an array of view ids, the view_main id again on its own, and
    // mainHeight; onBottomMenuItemClick switches on three of those ids.
    bottomDialog = new BottomDialog(getContext(), R.layout.dialog_bottom_layout_main,
        new int[]{R.id.ll_diss, R.id.btn_actAccount, R.id.ll_accountAgree, R.id.tv_xindetong,R.id.view_main}, R.id.view_main, mainHeight);
    bottomDialog.setOnBottomMenuItemClickListener(this);
    ll_hotTopic = (LinearLayout) rootView.findViewById(R.id.ll_hotTopic);
    ll_hotTopic.setOnClickListener(this);
    tv_title = (TextView) rootView.findViewById(R.id.tv_title);
    tv_title.setOnClickListener(this);
    scrollview = (PullableScrollView) rootView.findViewById(R.id.pullableScrollView);
    scrollview.setCanPullUp(true);
      slideshowView = (SlideShowView_Home) rootView.findViewById(R.id.slideshowView);
      refreshview = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
      refreshview.setOnRefreshListener(new MyListener());
      lv_recommend = (NoScrollListView) rootView.findViewById(R.id.lv_recommend_home);
      lv_hot_home = (NoScrollListView) rootView.findViewById(R.id.lv_hot_home);
      lv_new_home = (NoScrollListView) rootView.findViewById(R.id.lv_new_home);
      myRecAdapter = new MyRecAdapter(getContext(), recommList);
      lv_recommend.setAdapter(myRecAdapter);
      myHotAdapter = new MyHotAdapter(getContext(), hotTopicList);
      lv_hot_home.setAdapter(myHotAdapter);
      myNewestAdapter = new MyNewestAdapter(getContext(), newInfoList);
      lv_new_home.setAdapter(myNewestAdapter);
      lv_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          //首页产品推荐item点击跳转---产品详情
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              // proType must be non-null, because equals is called on it below.
              proType = recommList.get(position).getProType();
              int flagShow = 0;//0--售罄
              int soldOutStock = recommList.get(position).getSoldOutStock();
              String proAllStockStr = recommList.get(position).getProAllStock();
              // flagShow is 1 whenever the sold-out count differs from total stock: total "100"
              // with 100 sold gives 0, with 40 sold gives 1. A null total counts as 0, so any
              // non-zero sold-out count then gives 1; otherwise the total must be a decimal
              // integer string or parseInt throws NumberFormatException.
              int proAllStock = 0;
              if (proAllStockStr!=null) {
                  proAllStock=Integer.parseInt(proAllStockStr);
              }
              Log.e(TAG, "--proAllStock--"+proAllStock+"--soldOutStock--"+soldOutStock);
              if (soldOutStock!=proAllStock) {
                  flagShow=1;
              }
              // Type wait_sale only shows a not-yet-on-sale toast; every other type opens the
              // detail screen with id, name, price and flagShow.
              if (proType.equals("wait_sale")) {
                  MyToast.makeText(getContext(), "暂未开售，敬请期待");
              }else {
                  Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                  intent.putExtra("productId", recommList.get(position).getProductId());
                  intent.putExtra("productName", recommList.get(position).getProductName());
                  intent.putExtra("proSalesPrice",recommList.get(position).getProSalesPrice());
                  intent.putExtra("flagShow",flagShow);
                  startActivity(intent);
              }
          }
      });
      lv_new_home.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          //最新行情item点击跳转---最新行情详情
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
              // Position indexes newInfoList directly, which holds every page loaded so far in the
              // adapter's order.
              intent.putExtra("informationId", newInfoList.get(position).getInformationId());
              startActivity(intent);
          }
      });

      lv_hot_home.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          //热门话题item点击跳转---帖子详情---互动区
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
              intent.putExtra("topicId",hotTopicList.get(position).getTopicId());
              startActivity(intent);
          }
      });
      // Any touch on the outer scroll view lets parents intercept again, undoing a hold the
      // slideshow may have set; returning false keeps normal scrolling.
      scrollview.setOnTouchListener(new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
              slideshowView.getParent().requestDisallowInterceptTouchEvent(false);
              return false;
          }
      });
      slideshowView.setOnTouchListener(new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
              // Each slideshow touch first asks its parent not to intercept, so horizontal swipes
              // reach the slideshow; ACTION_DOWN also stores the coordinates later moves are
              // measured from.
              slideshowView.getParent().requestDisallowInterceptTouchEvent(true);
              int x = (int) event.getRawX();
              int y = (int) event.getRawY();
              switch (event.getAction()) {
                  case MotionEvent.ACTION_DOWN:
                      lastX = x;
                      lastY = y;
                      break;
                  case MotionEvent.ACTION_MOVE:
                      // Offsets are measured from the down point, not the previous move. E.g. dx
                      // 3, dy 40: 30 < 40, so the scroll view may take over; dx 5, dy 40: 50 ≥ 40,
                      // so the slideshow keeps the gesture.
                      int gapy = y - lastY;
                      int gapx = x - lastX;
                      // 以竖直方向为主的滑动交给外层滚动视图处理
                      if (Math.abs(gapx) * 10 < Math.abs(gapy)) {
                          slideshowView.getParent().requestDisallowInterceptTouchEvent(false);
                      } else {
                          slideshowView.getParent().requestDisallowInterceptTouchEvent(true);
                      }
                      break;
              }
              // Returning false means the slideshow's own onTouchEvent still receives every event.
              return false;
          }

      });
  }

  @Override
  public void onBottomMenuItemClick(BottomDialog dialog, View view) {
      // Ids from the dialog's array not listed here are ignored; starting account opening leaves
      // the dialog showing.
      switch (view.getId()) {
          case R.id.ll_diss://关闭
              bottomDialog.dismiss();
              break;
          case R.id.view_main:
              bottomDialog.dismiss();
              break;
          case R.id.btn_actAccount: //开户
              startActivity(new Intent(getActivity(), AddBankCardActivity.class));
              break;
      }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // The title opens the login screen; the hot-topic header opens the full hot-topic list.
      case R.id.tv_title:
        startActivity(new Intent(getActivity(), LoginActivity.class));
        break;
      case R.id.ll_hotTopic:
        //热门话题点击跳转---热门话题list页面
        startActivity(new Intent(getActivity(), StockHotActivity.class));
        break;
    }
  }

  //刷新
  public class MyListener implements PullToRefreshLayout.OnRefreshListener {
    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        if (user!=null) {
            Log.e("AAA", "HomeFragment：" + user.getMemberVoId() + "--getMemberName--" + user.getMemberName()+"--avatar--"+user.getAvatar()
                +"--isSign--"+user.getIsSign());
        }

        // Resets paging and empties all three lists before refetching, and tells their adapters at
        // once. The lists then fill from whatever the new replies contain.
        pageNumLocal=1;
        recommList.clear();
        hotTopicList.clear();
        newInfoList.clear();
        myRecAdapter.notifyDataSetChanged();
        myHotAdapter.notifyDataSetChanged();
        myNewestAdapter.notifyDataSetChanged();
        initRecommData();
        initTopicHomeData();
        initNewInfoData(pageNumLocal);

      // Closes the refresh indicator after a fixed 1000 ms, whether or not the three requests have
      // finished; the lists fill in whenever their replies arrive.
      new Handler() {
        @Override
        public void handleMessage(Message msg) {
          pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
        }
      }.sendEmptyMessageDelayed(0, 1000);
    }

    //加载更多
    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
      // After 1000 ms, moves to the next news page and requests it only while within the reported
      // total. E.g. with 3 pages and page 3 loaded, the counter becomes 4, 4 > 3, so a
      // no-more-data toast shows and nothing is requested. The load-more indicator is closed
      // either way.
      new Handler() {
          @Override
          public void handleMessage(Message msg) {
              pageNumLocal++;
              Log.e(TAG, "首页上拉pageNum: "+pageNumLocal+"---"+pageNumGet);
              if (pageNumLocal<=pageNumGet) {
                  initNewInfoData(pageNumLocal);
              }else {
                  MyToast.makeText(getActivity(), "没有更多数据了哦");
              }
          refreshview.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
      }.sendEmptyMessageDelayed(0, 1000);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
}
