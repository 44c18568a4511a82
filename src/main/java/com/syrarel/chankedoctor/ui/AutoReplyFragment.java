/*
 * Lets the user pick an automatic reply from radio rows, made of the server's preset replies plus
 * a final custom entry, and fill a free text box. onCreateViewDone fetches the current setting.
 * getDataList fills the text box and, through getData, builds the row maps and the selected index;
 * its click listener then moves the check mark and the selected id. confirm posts the text and the
 * selected id, shows the server message and goes back on success, and the confirm button stays
 * disabled while that request runs.
 */
package com.syrarel.chankedoctor.ui;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SimpleAdapter;

import com.google.gson.reflect.TypeToken;
import com.syrarel.chankedoctor.DoctorBaseFragment;
import com.syrarel.chankedoctor.DoctorUrls;
import com.syrarel.chankedoctor.R;
import com.syrarel.chankedoctor.requestdto.GetAutoResponseRequestDto;
import com.syrarel.chankedoctor.requestdto.SetAutoResponseRequestDto;
import com.syrarel.chankedoctor.responsedto.GetAutoResponseResponseDto;
import com.syrarel.chankedoctor.responsedto.SetAutoResponseResponseDto;
import com.syrarel.chankelibrary.component.ListViewForScrollView;
import com.syrarel.chankelibrary.entity.SystemSetting;
import com.syrarel.chankelibrary.model.BaseModel;
import com.syrarel.chankelibrary.net.BaseResponseListener;
import com.syrarel.chankelibrary.utils.GsonUtils;
import com.syrarel.chankelibrary.utils.MessageUtils;
import com.syrarel.chankelibrary.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoReplyFragment extends DoctorBaseFragment {

	/**
	 * 用于初始化应答器ID
	 */
	private String selectedReplyId;

	/**
	 * 界面UI
	 */
	private View btnConfirm = null;
	private EditText ed_custom_reply = null;
	private ListViewForScrollView lvs_View = null;

	/**
	 * 应答器UI
	 */
	private int selectedIndex = 0;
	/**
	 * Row maps backing saImageItems, built by getData with id, text and img keys; selectedIndex
	 * points into this list, and selectedReplyId holds the id sent on confirm, which is empty when
	 * the custom row is clicked.
	 */
	List<Map<String, Object>> list;
	SimpleAdapter saImageItems;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_doctor_auto_reply;
	}

	@Override
	protected void onCreateViewDone(View view) {
		setAddVisible(false);
		// Keeps the keyboard hidden when the screen opens, even though the screen holds a text
		// field.
		mActivity
				.getWindow()
				.setSoftInputMode(
						android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		btnConfirm = findViewById(view, R.id.btn_confirm);
		ed_custom_reply = (EditText) findViewById(view, R.id.et_custom_reply);
		lvs_View = (ListViewForScrollView) view
				.findViewById(R.id.lv_auto_reply);
		lvs_View.scrollTo(0, 0);
		setOnClickListener(view, R.id.btn_confirm);

		GetAutoResponseRequestDto requestDto = new GetAutoResponseRequestDto();
		requestDto.setToken(userInfo.getToken());
		sendRequest(DoctorUrls.DOCTORCENTER_GETAUTORESPONSE, requestDto,
				new BaseResponseListener<String>(this) { // responseListener 成功回调

					@Override
					protected void processSuccess(String responseText) {
						BaseModel<GetAutoResponseResponseDto> baseModel = GsonUtils
								.fromJson(
										responseText,
										new TypeToken<BaseModel<GetAutoResponseResponseDto>>() {
										}.getType());
						GetAutoResponseResponseDto data = baseModel.getData();
						getDataList(data);

					}

					@Override
					protected void onAfterResponse() {
						// Re-enables confirm once the load response is handled.
						btnConfirm.setEnabled(true);
					}
				});

	}

	@Override
	public String initContent() {

		return "这里是自动回复！！！";
	}

	private void getDataList(GetAutoResponseResponseDto data) {

		// 初始化自定义文本
		if (!StringUtils.isBlank(data.getReplyContent())) {
			// When the saved content is blank, the text field keeps what the layout set.
			ed_custom_reply.setText(data.getReplyContent());
		}

		// 初始化应答器
		saImageItems = new SimpleAdapter(getActivity(),
				getData(data), 	R.layout.fragment_doctor_auto_reply_item,
						new String[] { "id", "text", "img" // map集合必须要要这个参数名，不能弄错
						},
				new int[] { R.id.tv_auto_reply_id, R.id.tv_auto_reply,
						R.id.list_radioImg });
		
		// getData ran while saImageItems was built and has already assigned list and
		// selectedIndex. This clamp covers the case with no presets: getData then sets 0 + 1 = 1,
		// but list holds only the custom row, so the index drops back to 0.
		if (selectedIndex > list.size()-1) {
			selectedIndex = list.size()-1;
		}
		
		selectedReplyId = list.get(selectedIndex).get("id").toString();
		
		// Each row's id, text and img keys fill the three view ids in order; img is a drawable
		// resource id.
		lvs_View.setAdapter(saImageItems);
		lvs_View.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//取消选中状态
				ChangeRadioImg(selectedIndex, false);
				//恢复选中状态
				ChangeRadioImg(position, true);
				
				// Clicking the row that is already checked unchecks it and then checks it again,
				// so it stays checked.
				selectedIndex = position;
				
				selectedReplyId = list.get(position).get("id").toString();
				if (selectedReplyId.equals("fix_value")) {
					selectedReplyId = "";
				}
			}
		});
	}

	/**
	 * Edits the adapter's own row map in place and then redraws; the cast holds because getData
	 * builds every row as a HashMap.
	 */
	private void ChangeRadioImg(int selectedItem, boolean checked) {
		SimpleAdapter adapter = saImageItems;
		@SuppressWarnings("unchecked")
		HashMap<String, Object> map = (HashMap<String, Object>) adapter .getItem(selectedItem);
		if (checked) {
			map.put("img", R.drawable.ic_rb_checked);
		} else {
			map.put("img", R.drawable.ic_rb_unchecked);
		}
		adapter.notifyDataSetChanged();
	}

	private List<Map<String, Object>> getData(GetAutoResponseResponseDto data) {
		// k ends as the last preset index, so k + 1 is the custom row's index; with three presets
		// that index is 3.
		int k = 0;
		list = new ArrayList<Map<String, Object>>();
		SystemSetting[] systemSettings = data.getAutoReplayList();
		if (systemSettings.length > 0) {
			for (int i = 0; i < systemSettings.length; i++) {
				/* 增加应答器数据 */
				k = i;
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", systemSettings[i].getSubid());
				map.put("text", systemSettings[i].getSubname());

				// A preset is checked only when the saved id is non-blank and equal to its subid.
				// A saved id that matches nothing leaves every preset unchecked and selectedIndex
				// at its earlier value, which is 0 on first load.
				if (!StringUtils.isBlank(data.getAutoReplyId())
						&& data.getAutoReplyId().equals(
								systemSettings[i].getSubid())) {
					map.put("img", R.drawable.ic_rb_checked);
					selectedIndex = i;
				} else {
					map.put("img", R.drawable.ic_rb_unchecked);
				}

				list.add(map);
			}
		}
		/* 增加自定义数据 */
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", "fix_value");
		map.put("text", getString(R.string.label_auto_reply_title));
		// The custom row is checked when no id is saved, when there are no presets, or when the
		// saved id is fix_value.
		if (StringUtils.isBlank(data.getAutoReplyId())
				|| data.getAutoReplayList().length == 0
				|| "fix_value".equals(data.getAutoReplyId())) {
			map.put("img", R.drawable.ic_rb_checked);
			selectedIndex = k+1;
		} else {
			map.put("img", R.drawable.ic_rb_unchecked);
		}

		list.add(map);

		return list;
	}

	@Override
	protected void onClickEvent(int viewId) {
		switch (viewId) {
		case R.id.btn_confirm: {
			Log.d("BaseFragment", "CONFIRM");
			confirm();
		}
			break;
		default: {
			Log.d("BaseFragment", "Other:" + viewId);
		}
			break;
		}
	}

	private void confirm() {
		SetAutoResponseRequestDto requestDto = new SetAutoResponseRequestDto();
		requestDto.setToken(userInfo.getToken());
		// The text and the selected id are always sent together, whichever row is checked.
		requestDto.setReplyContent(ed_custom_reply.getText().toString());
		requestDto.setAutoReplyId(selectedReplyId);
		// 防重复提交
		btnConfirm.setEnabled(false);
		sendRequest(DoctorUrls.DOCTORCENTER_SETAUTORESPONSE, requestDto,
				new BaseResponseListener<String>(this) {

					@Override
					protected void processSuccess(String responseText) {
						BaseModel<SetAutoResponseResponseDto> baseModel = GsonUtils
								.fromJson(
										responseText,
										new TypeToken<BaseModel<SetAutoResponseResponseDto>>() {
										}.getType());
						// goBack runs only from the success handler; onAfterResponse re-enables
						// the button after the response.
						MessageUtils.showMessageTip(baseModel.getMsg());
						goBack();
					}

					@Override
					protected void onAfterResponse() {
						btnConfirm.setEnabled(true);
					}
				});
	}
}
