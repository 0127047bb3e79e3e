/*
 * Provides a chat keyboard panel with camera, map and sticker buttons above a sticker grid. The
 * sticker button only makes the grid visible; the other two buttons pass their view id to the
 * registered OnButtonClicked, if any. The host must call setStickersInfo and
 * setonStickerSelectedListener before the view is created, because onCreateView builds the adapter
 * from them; the adapter is kept once built, so later sticker data is not picked up.
 * isStickerGridVisible and hideStickersGrid let the host close the grid, and both need the view to
 * exist.
 */
package com.chat.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.chat.keyboard.StickersAdapter;
import com.chat.listener.OnStickerSelectedListener;
import com.garterex.listener.OnButtonClicked;
import com.bellavel.R;

import java.util.ArrayList;
import java.util.HashMap;

public class KeyboardPalleteFragment extends Fragment implements View.OnClickListener
{
	private GridView grdStickers;
	private OnButtonClicked onButtonClicked;
	private OnStickerSelectedListener onStickerSelectedListener;
	private float density;
	private StickersAdapter adapter;
	private HashMap< String , Integer > mStickerMap;
	private ArrayList< String > mStickerList;

	@ Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		density = getActivity().getResources()
						.getDisplayMetrics().density;
	}

	@ Override
	public View onCreateView( LayoutInflater inflater , @ Nullable ViewGroup container , @ Nullable Bundle savedInstanceState )
	{
		View view = inflater.inflate( R.layout.keyboard_chat , null );
		view.findViewById( R.id.imgCam )
			.setOnClickListener( this );
		view.findViewById( R.id.imgMap )
			.setOnClickListener( this );
		view.findViewById( R.id.imgStickers )
			.setOnClickListener( this );

		grdStickers = ( GridView ) view.findViewById( R.id.grdStickers );

		// The adapter survives view recreation, so sticker data passed after its first creation is
		// ignored.
		if (adapter==null)
		{
			adapter = new StickersAdapter( getActivity() , mStickerMap , mStickerList );
		}
		// Reapplied on every view creation so the current listener is used even when the adapter
		// is reused.
		adapter.setOnStickerSelectedListener( onStickerSelectedListener );
		grdStickers.setAdapter( adapter );

		return view;
	}

	@ Override
	public void onClick( View v )
	{
		// Sticker taps are handled here and never reach onButtonClicked; a second tap does not
		// hide the grid.
		if (v.getId()==R.id.imgStickers)
		{
			grdStickers.setVisibility( View.VISIBLE );
		}
		else if (onButtonClicked!=null)
		{
			onButtonClicked.onButtonCLick( v.getId() );
		}
	}

	public void setOnButtonClickListsner( OnButtonClicked onButtonClicked )
	{
		this.onButtonClicked = onButtonClicked;
	}

	public void setonStickerSelectedListener( OnStickerSelectedListener onStickerSelectedListener )
	{
		this.onStickerSelectedListener = onStickerSelectedListener;
	}

	public void setStickersInfo( HashMap< String , Integer > pStickerMap , ArrayList< String > pStickerList )
	{
		this.mStickerMap = pStickerMap;
		this.mStickerList = pStickerList;
	}

	public boolean isStickerGridVisible()
	{
		// Throws if called before onCreateView, since grdStickers is only assigned there.
		return grdStickers.getVisibility()==View.VISIBLE;
	}

	public void hideStickersGrid()
	{
		grdStickers.setVisibility( View.GONE );
	}
}
