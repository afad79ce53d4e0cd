/*
 * Shows the signed-in user's followers and followings as one deduplicated list, lets the user tick
 * people, and on Done creates a chat thread for them. onActivityCreated wires up the adapter and
 * starts both follow-list loads. Each load's callback appends its page, and whichever finishes
 * last removes duplicates and redraws the list. onScroll pages both lists together when the bottom
 * is reached. The adapter records ticks in selectedUsers, and onOptionsItemSelected turns them
 * into BUser objects, creates a thread by type, writes thread, member and role records to
 * Firebase, then opens the chat screen.
 */
package com.syledor.tapatalkpro.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BThreadBean;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.BUserThreadBean;
import com.braunster.chatsdk.dao.ThreadUserBean;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.syledor.tapatalkpro.bean.FollowUserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chat.plugin.FirebaseHelper;
import com.syledor.tapatalkpro.follow.FollowListCallback;
import com.syledor.tapatalkpro.follow.FollowListLoader;
import com.syledor.tapatalkpro.follow.FollowListType;
import com.syledor.tapatalkpro.settings.ThemeUtil;
import com.syledor.tapatalkpro.ui.base.ThemedFragment;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tools.Logger;
import com.syledor.tools.common.BaseActivity;
import com.syledor.tools.common.ClickableLinkSpan;
import com.tapatalk.forumlilaussiepremscomau.R;

import org.jdeferred.DoneCallback;

import java.util.ArrayList;
import java.util.HashSet;

public final class ChatRoomInviteFragment extends ThemedFragment implements
		AbsListView.OnScrollListener {
	/**
	 * Set only by newInstance or restored from saved state; its type decides which kind of thread
	 * the Done action creates.
	 */
	private BThreadBean threadBean = null;
	private ActionBar actionBar;
	private String title;
	private BUser currentUser;
	/**
	 * Paging offsets for the two lists. Both advance by pageSize together, e.g. 0, then 100, then
	 * 200.
	 */
	private int followersOffset;
	private int followingOffset;
	private int pageSize = 100;

	/**
	 * True when the last page of the matching list came back full, so more entries may exist.
	 */
	private boolean followersHasMore;
	private boolean followingHasMore;

	/**
	 * Each flag is true while its request is out. The merge step and onScroll both wait until the
	 * two flags are false.
	 */
	boolean followersLoading;
	boolean followingLoading;

	private TextView bannerTip;
	View loadingView;
	ListView listView = null;
	View loadingFooter;
	View bannerView;

	ChatManager chatManager;
	BaseActivity activity;
	/**
	 * String ids the adapter checks to mark users as already in the chat.
	 */
	ArrayList<String> chatUserIds;
	ArrayList<FollowUserBean> followUsers;
	/**
	 * Filled and emptied by the adapter's toggle clicks; Done only proceeds when this list is
	 * non-empty.
	 */
	ArrayList<FollowUserBean> selectedUsers;
	ChatInviteAdapter adapter;
	ArrayList<BUser> invitedUsers = new ArrayList<>();
	private ArrayList<String> invitedEntityIds = new ArrayList<>();

	private FollowListLoader followLoader;

	/**
	 * The thread bean is kept in a field, not in arguments, so onSaveInstanceState saves it and
	 * onActivityCreated restores it when the fragment is recreated.
	 */
	public static ChatRoomInviteFragment newInstance(BThreadBean threadBean) {
		ChatRoomInviteFragment instance = new ChatRoomInviteFragment();
		instance.threadBean = threadBean;
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.chat_invite_fragment_layout,
				null);
		loadingView = rootView.findViewById(R.id.loading);
		listView = (ListView) rootView.findViewById(R.id.listview);
		bannerView = rootView.findViewById(R.id.follow_list_banner);
		bannerTip = (TextView) rootView
				.findViewById(R.id.follow_list_banner_tip_tv);

		listView.setDivider(null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (savedInstanceState != null) {
			threadBean = (BThreadBean) savedInstanceState
					.getSerializable("bThreadBean");
		}

		activity = (BaseActivity) getActivity();

		chatManager = ChatManager.getInstance(activity);

		chatUserIds = new ArrayList<>();
		ArrayList<BUser> users = new ArrayList<>();
		for (BUser user : users) {
			chatUserIds.add(user.getEntityID());
		}

		loadingFooter = new TapaTalkLoading(activity);

		title = activity.getResources().getString(R.string.add_people);
		actionBar = activity.getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(title);

		currentUser = ChatManager.getInstance(activity).getCurrentUser();

		// A true value means the tip was dismissed earlier, so the banner stays hidden.
		if (AppPrefs.getPrefs(activity).getBoolean(
				"should_show_chat_invite_list_tip", false)) {
			bannerView.setVisibility(View.GONE);
		} else {
			bannerView.setVisibility(View.VISIBLE);

			bannerTip.setText(Html.fromHtml(getString(R.string.user_invite_banner_tip) + " <a href='close'>" + getString(R.string.close) + "</a>"));
			// The link target is ignored. Tapping the close link stores the flag and hides the
			// banner at once.
			bannerTip.setMovementMethod(new ClickableLinkSpan() {

				@Override
				public void openUrl(String url) {
					AppPrefs.getPrefs(activity).edit()
							.putBoolean("should_show_chat_invite_list_tip", true)
							.apply();
					bannerView.setVisibility(View.GONE);
				}
			});
		}

		selectedUsers = new ArrayList<>();
		followUsers = new ArrayList<>();
		// The adapter holds followUsers itself, so any load that changes the list only needs
		// notifyDataSetChanged.
		adapter = new ChatInviteAdapter(ChatRoomInviteFragment.this, activity,
				0, followUsers);

		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);

		followLoader = new FollowListLoader(activity, "CRF");

		// Both loads start at offset 0 and append to the same followUsers; their callbacks decide
		// when the merged list is shown.
		loadFollowings();
		loadFollowers();
	}

	@Override
	public void updateBackground() {
		if (ThemeUtil.isLightTheme(getActivity()))
			getView().setBackgroundResource(R.color.white_fdfdfe);
		else
			getView().setBackgroundResource(R.color.all_black);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("bThreadBean", threadBean);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// activity is set in onActivityCreated, so the menu is left unchanged if it is prepared
		// before that.
		if (activity != null) {
			String done = activity.getResources().getString(R.string.done);
			// Removing group 0 first keeps repeated prepares from stacking several Done items. 563
			// is the id that onOptionsItemSelected checks.
			menu.removeGroup(0);
			menu.add(0, 563, 0, done).setShowAsAction(
					MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				getFragmentManager().popBackStack();
				return true;

			case 563:
				// With nothing ticked, the user gets only a toast and no thread is made.
				if (selectedUsers.size() == 0) {
					Toast.makeText(activity, activity.getString(R.string.no_invite_user), Toast.LENGTH_SHORT).show();
				} else {
					ArrayList<BUser> list = new ArrayList<>();
					for (BUser user : list) {
						if (user.getId() != (chatManager.getCurrentUser().getId())) {
							invitedEntityIds.add(user.getEntityID());
						} else {
							invitedEntityIds.add(0, chatManager.getCurrentUser().getEntityID());
						}
					}

					// Each ticked bean becomes a BUser keyed by its auid as a string and given the
					// bean's username and avatar. The user goes into both invitedUsers and the
					// local list.
					for (FollowUserBean userbean : selectedUsers) {
						BUser user = DaoCore.a(BUser.class, ""+ userbean.getAuid());
						user.setName(userbean.getTapaUsername());
						user.setPictureThumbnail(userbean.getTapaAvatarUrl());
						invitedUsers.add(user);
						list.add(user);
					}

					// The title is used only by the invitegroup branch.
					final String roomTitle = chatManager.buildRoomTitle(list);

					// The 1to1 type creates a new thread from the list. The invitegroup type
					// builds on the existing threadBean using the room title. Any other type does
					// nothing.
					if ("1to1".equals(threadBean.getType())) {
						chatManager.getChatNetwork().createThread(activity, list).done(new DoneCallback() {
							@Override
							public void onDone(Object o) {
								BThreadBean bean = (BThreadBean) o;
								// Each member gets three Firebase writes. The meta write stores
								// the same bean on every pass.
								for (final BUser user : list) {
									//1 write meta
									FirebaseHelper.getThreadsRef().child(bean.getRid()).child("meta").setValue(bean);
									//2 write user thread
									final BUserThreadBean bUserThreadBean = new BUserThreadBean(user.getEntityID(), bean.getRid(), bean.getType());
									FirebaseHelper.getUserThreadRef(user.getEntityID() + "", bean.getRid()).setValue(bUserThreadBean, new com.firebase.client.Firebase.CompletionListener() {
										@Override
										public void onComplete(FirebaseError firebaseError, Firebase firebase) {
											if (firebaseError != null) {
												// A failed write is logged from the Firebase callback
												// and is not reported to the user.
												Logger.log("ChatRoomInvitFragment", "code=" + firebaseError.getCode() + " msg" + firebaseError.getMessage() + " " + bUserThreadBean.toString());
											}
										}
									});
									//3 write users meta, the current user as owner
									String adminJoin = user.getEntityID().equals(chatManager.getCurrentUser().getEntityID()) ?
											"owner" : "member";
									// The join time is the device clock at the moment this
									// member's record is built.
									final ThreadUserBean threadUserBean = new ThreadUserBean(System.currentTimeMillis(), user.getEntityID(), adminJoin, user.getName());
									FirebaseHelper.getThreadsRef().child(bean.getRid()).child("usersMeta").child(user.getEntityID()).setValue(threadUserBean, new Firebase.CompletionListener() {
										@Override
										public void onComplete(FirebaseError firebaseError, Firebase firebase) {
											if (firebaseError != null) {
												Logger.log("ChatRoomInvitFragment", firebase.getPath().toString() + "code=" + firebaseError.getCode() + "msg" + firebaseError.getMessage() + " " + threadUserBean.toString());
											}
										}
									});
								}

								// The chat screen opens right after the writes are issued, without
								// waiting for their completion callbacks.
								Intent chatActivityIntent = new Intent(activity, ChatRoomChatActivity.class);
								chatActivityIntent.putExtra("bthread", bean);
								chatActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								// invitgroupnum is sent only for more than 3 members: 4 members
								// sends 4, while 3 members sends nothing.
								if (list.size() > 3) {
									chatActivityIntent.putExtra("invitgroupnum", list.size());
								}
								activity.startActivity(chatActivityIntent);
								// Finishing the host activity closes this invite screen with it.
								activity.finish();
							}
						});
					} else if ("invitegroup".equals(threadBean.getType())) {
						chatManager.getChatNetwork().createGroupThread(threadBean, roomTitle)
								.done(new DoneCallback() {
									@Override
									public void onDone(Object o) {
										final BThreadBean bean = (BThreadBean) o;
										// Unlike the 1to1 branch, this loops over the invitedUsers
										// field rather than the local list.
										for (final BUser user : invitedUsers) {
											//1 write meta
											FirebaseHelper.getThreadsRef().child(bean.getRid()).child("meta").setValue(bean);
											//2 write user thread
											final BUserThreadBean bUserThreadBean = new BUserThreadBean(user.getEntityID(), bean.getRid(), bean.getType());
											FirebaseHelper.getUserThreadRef(user.getEntityID() + "",bean.getRid()).setValue(bUserThreadBean, new Firebase.CompletionListener() {
												@Override
												public void onComplete(FirebaseError firebaseError, Firebase firebase) {
													if (firebaseError != null) {
														Logger.log("ChatRoomInvitFragment", "code=" + firebaseError.getCode() + " msg" + firebaseError.getMessage() + " " + bUserThreadBean.toString());
													}
												}
											});
											//3 write users meta, the current user as owner
											String adminJoin = user.getEntityID().equals(chatManager.getCurrentUser().getEntityID()) ?
													"owner" : "member";
											final ThreadUserBean threadUserBean = new ThreadUserBean(System.currentTimeMillis(), user.getEntityID(), adminJoin, user.getName());
											FirebaseHelper.getThreadsRef().child(bean.getRid()).child("usersMeta").child(user.getEntityID()).setValue(threadUserBean, new Firebase.CompletionListener() {
												@Override
												public void onComplete(FirebaseError firebaseError, Firebase firebase) {
													if (firebaseError != null) {
														Logger.log("ChatRoomInvitFragment", firebase.getPath().toString() + "code=" + firebaseError.getCode() + "msg" + firebaseError.getMessage() + " " + threadUserBean.toString());
													}
												}
											});
										}
										Intent chatActivityIntent = new Intent(
												activity,
												ChatRoomChatActivity.class);
										chatActivityIntent.putExtra("bthread", bean);
										chatActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										if (invitedUsers.size() > 3) {
											chatActivityIntent.putExtra("invitgroupnum", invitedUsers.size());
										}
										activity.startActivity(chatActivityIntent);
										activity.finish();
									}
								});
					}
				}
		}

		// The Done case has no return of its own, so it also ends here.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int i) {

	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		// Only one paging round runs at a time, because both loads must be idle first.
		if (!followingLoading && !followersLoading) {
			// When neither list filled its last page there is nothing more to fetch.
			if (!followersHasMore && !followingHasMore) {
				return;
			}

			// When the last row is visible, e.g. rows 90 to 99 of 100, both lists fetch their next
			// page.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				followersLoading = true;
				followingLoading = true;

				// The footer is added once, and whichever load finishes last removes it.
				if (listView.getFooterViewsCount() == 0) {
					listView.addFooterView(loadingFooter);
				}

				// Both offsets move even if only one list has more, so both lists are asked for
				// their next page.
				followersOffset = followersOffset + pageSize;
				followingOffset = followingOffset + pageSize;

				loadFollowers();
				loadFollowings();
			}
		}
	}

	private void loadFollowers() {
		followersLoading = true;
		followLoader.loadFollowList(FollowListType.AUID_PROFILE_FOLLOWERS,
				UserSession.getInstance(activity).getAuid(), 0, 0, followersOffset, pageSize,
				new FollowListCallback() {

					@Override
					public void onFollowListLoaded(ArrayList<FollowUserBean> l) {
						Logger.log("ChatRoomInvitFragment", "fetch followers finished");

						followUsers.addAll(l);

						// A full page, e.g. 100 of 100, means more may follow; 37 of 100 marks the
						// end of the list.
						followersHasMore = l.size() >= pageSize;
						followersLoading = false;
						// Only the second callback to finish merges and redraws, so the list is
						// never shown half-built.
						if (!followersLoading && !followingLoading) {
							// remove duplicates from the merged list
							HashSet set = new HashSet();
							set.addAll(followUsers);
							followUsers.clear();
							followUsers.addAll(set);

							// Hides the first-load spinner and the paging footer together.
							loadingView.setVisibility(View.GONE);
							listView.removeFooterView(loadingFooter);
							adapter.notifyDataSetChanged();
						}
					}
				});
	}

	private void loadFollowings() {
		followingLoading = true;
		followLoader.loadFollowList(FollowListType.AUID_PROFILE_FOLLOWING,
				UserSession.getInstance(activity).getAuid(), 0, 0, followingOffset, pageSize,
				new FollowListCallback() {

					@Override
					public void onFollowListLoaded(ArrayList<FollowUserBean> l) {
						Logger.log("ChatRoomInvitFragment", "fetch followings finished");

						followUsers.addAll(l);

						// Same rule as for followers: a short page ends this list.
						followingHasMore = l.size() >= pageSize;
						followingLoading = false;
						// Mirrors the followers callback, so either order of completion leads to a
						// single merge.
						if (!followersLoading && !followingLoading) {
							// remove duplicates from the merged list
							HashSet set = new HashSet();
							set.addAll(followUsers);
							followUsers.clear();
							followUsers.addAll(set);

							loadingView.setVisibility(View.GONE);
							listView.removeFooterView(loadingFooter);
							adapter.notifyDataSetChanged();
						}
					}
				});
	}
}
