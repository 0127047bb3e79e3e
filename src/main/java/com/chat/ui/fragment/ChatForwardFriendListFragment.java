/*
 * Lists the user's friends from the local friends table and forwards the chat messages held by the
 * hosting ChatForwardShareActivity to whichever friend the user confirms, then opens
 * ChatWindowActivity for that friend. The list is reloaded on every onResume, and the same list
 * instance is handed to the adapter, so a tapped row's position indexes friendList directly. A
 * 50dp banner at the bottom is an AdMob view when no ad JSON is stored in preferences; otherwise
 * it shows a stored local ad image that opens WebViewFragment when tapped.
 */
package com.chat.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.chat.model.ChatModel;
import com.chat.ui.activity.ChatForwardShareActivity;
import com.chat.ui.activity.ChatWindowActivity;
import com.chat.ui.adapter.ChatForwardFriendsListAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.garterex.ui.BaseFragment;
import com.bellavel.R;
import com.bellavel.model.AdsData;
import com.bellavel.model.FriendListResponseModel;
import com.bellavel.system.db.tables.FriendsTable;
import com.bellavel.system.db.tables.MessageTable;
import com.bellavel.ui.fragment.WebViewFragment;
import com.bellavel.utils.BellaVelPrefrefrence;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ChatForwardFriendListFragment extends BaseFragment
{
	// ArrayList of models
	private ArrayList< FriendListResponseModel.Friends > friendList;

	// View specific instances
	private ListView lsvFriends;

	// model specific
	private FriendsTable friendsTable;

	private ChatForwardFriendsListAdapter adapter;
	private MessageTable messageTable;
	private float density;
	private int width;
	private Picasso mPicasso;
	private LinearLayout lnrEmptyRoot;
	private AdsData adsData;
	private int removedFriendId;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// Screen density converts the 50dp ad banner height into pixels below.
		density = mActivity.getResources()
							.getDisplayMetrics().density;
		messageTable = new MessageTable( mActivity );
	}

	@Override
	public View onCreateView( LayoutInflater inflater , @ Nullable ViewGroup container , @ Nullable Bundle savedInstanceState )
	{
		// Rows are read by position, which matches friendList only because the adapter is given
		// this same list in updateFriendList.
		View view = inflater.inflate( R.layout.fragment_friend_list , null );

		width = getActivity().getResources()
							.getDisplayMetrics().widthPixels;
		mPicasso = Picasso.with( getActivity() );

		lnrEmptyRoot = ( LinearLayout ) view.findViewById( R.id.lnrEmptyRoot );
		lsvFriends = ( ListView ) view.findViewById( R.id.lsvFriends );

		adapter = new ChatForwardFriendsListAdapter( mActivity );
		lsvFriends.setAdapter( adapter );
		lsvFriends.setOnItemClickListener( new AdapterView.OnItemClickListener()
		{
			@ Override
			public void onItemClick( AdapterView< ? > parent , View itemView , final int position , long id )
			{
				final FriendListResponseModel.Friends friend = friendList.get( position );
				String userName = friend.getFirst_name();
				final AlertDialog alertDialog = new AlertDialog.Builder( mActivity ).create();
				alertDialog.setTitle( "Forward Message" );
				alertDialog.setMessage( "Forward to " + userName + "?" );

				alertDialog.setButton( AlertDialog.BUTTON_POSITIVE , "Ok" , new DialogInterface.OnClickListener()
				{
					public void onClick( DialogInterface dialog , int which )
					{
						alertDialog.dismiss();
						// The friend is captured when the row is tapped, so a reload of
						// friendList by onResume while the dialog is open does not change it.
						sendAllChatMessages( friend );
					}
				} );

				alertDialog.setButton( AlertDialog.BUTTON_NEGATIVE , "Cancel" , new DialogInterface.OnClickListener()
				{

					@ Override
					public void onClick( DialogInterface dialog , int which )
					{
						alertDialog.dismiss();

					}
				} );

				alertDialog.show();
			}

		} );

		friendsTable = new FriendsTable( mActivity );
		// Guards the first creation only; onResume replaces this list with the table's result
		// before rows can be tapped.
		if (friendList==null)
		{
			friendList = new ArrayList< FriendListResponseModel.Friends >();
		}

		
			// With no stored ad JSON the AdMob banner loads; otherwise the AdMob view is hidden
			// and the local ad image is shown instead.
			if (BellaVelPrefrefrence.getInstance( getActivity() )
					.getAds()==null )
			{
				loadAd( view );
			}
			else
			{
				view.findViewById( R.id.addMobView )
					.setVisibility( View.GONE );
				view.findViewById( R.id.addLocalView )
					.setVisibility( View.VISIBLE );
				view.findViewById( R.id.addLocalView )
					.setOnClickListener( this );
				Gson gson = new Gson();
				adsData = gson.fromJson( BellaVelPrefrefrence.getInstance( getActivity() ).getAds(), AdsData.class );

				// The stored image URL is relative to the server URL and is cropped to full screen
				// width by 50dp, e.g. density 2.0 gives a 100px-high banner.
				mPicasso.load( BellaVelPrefrefrence.getInstance( getActivity() ).getServerUrl() + adsData.getImage_url() )
						.resize( width , ( int ) ( 50 * density ) )
						.centerCrop()
						.into( ( ImageView ) view.findViewById( R.id.addLocalView ) );
			}
			
		

		return view;
	}

	private void loadAd( View view )
	{
		AdView mAdView = ( AdView ) view.findViewById( R.id.addMobView );

		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd( adRequest );
	}

	@ Override
	public void setHeader()
	{

	}

	@ Override
	public void onResume()
	{
		super.onResume();
		updateFriendList();
	}

	private void sendAllChatMessages( FriendListResponseModel.Friends friends )
	{
		// The host activity must be ChatForwardShareActivity or this cast throws; it owns the
		// messages chosen for forwarding.
		ArrayList< ChatModel > chatForwardedMessages = ( ( ChatForwardShareActivity ) mActivity ).getChatForwardedMessages();
		if (chatForwardedMessages!=null&&chatForwardedMessages.size()>0)
		{
			// Each message is sent in list order to the friend's chat user name and id; the
			// returned packet id is not used here.
			for ( ChatModel chatModel : chatForwardedMessages )
			{
				( ( ChatForwardShareActivity ) mActivity ).sendChatMessageAndGetPacketId( chatModel , friends.getChatUserName() ,
						String.valueOf( friends.getId() ) );
			}
		}

		// open chat screen
		Intent intent = new Intent( mActivity , ChatWindowActivity.class );
		// If a ChatWindowActivity is already in the task, the activities above it are cleared so
		// it comes to the front.
		intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
		intent.putExtra( "extra_chat_user_name" , friends.getChatUserName() );
		intent.putExtra( "extra_chat_first_name" , friends.getFirst_name() );
		intent.putExtra( "extra_chat_profile_pic" , friends.getProfile_pic() );
		intent.putExtra( "extra_friend_id" , String.valueOf( friends.getId() ) );

		startActivity( intent );
	}

	/**
	 * This method will update & show the Friend List...
	 */
	private void updateFriendList()
	{
		// Queried on every resume so the list reflects changes made while the fragment was hidden.
		friendList = friendsTable.getAllFriendsWithMessageInfo( mActivity.getChatUserName() );

		if (friendList!=null&&friendList.size()>0)
		{
			// Show list, hide empty message
			lsvFriends.setVisibility( View.VISIBLE );
			lnrEmptyRoot.setVisibility( View.GONE );

			// On an empty or null result the adapter keeps its old data, but the list is hidden so
			// it cannot be tapped.
			adapter.setListData( friendList );
			adapter.notifyDataSetChanged();
		}
		else
		{
			// Show Empty Message
			lsvFriends.setVisibility( View.GONE );
			lnrEmptyRoot.setVisibility( View.VISIBLE );
		}
	}

	@ Override
	public void onClick( View v )
	{
		switch ( v.getId() )
		{
			case R.id.addLocalView:
				Bundle bundle = new Bundle();
				// The ad's target URL and id go to WebViewFragment, which replaces this fragment
				// and is added to the back stack.
				bundle.putString( "extra_url" , adsData.getTarget_url() );
				bundle.putString( "extra_add_id" , adsData.getId() );
				mActivity.replaceFragment( getTag() , new WebViewFragment() , bundle , true );
				break;
			default:
				// Any other view falls through to BaseFragment's click handling.
				super.onClick( v );
				break;

		}

	}
}
