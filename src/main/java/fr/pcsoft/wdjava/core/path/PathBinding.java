/*
 * Keeps a binding path string and, on first use, splits it with TextUtils2.split into one
 * PropertyBinding node per piece. pushValue and pullValue hand the same value to every node in
 * list order, so one value can feed or be fed by several bound objects. matches compares a query
 * path against the stored one after normalizing both, so a binding can be found by its own path or
 * by any leading part of it. reset drops the path and releases every node it had built.
 */
package fr.pcsoft.wdjava.core.path;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.utils.TextUtils2;

import java.util.LinkedList;

public class PathBinding implements Binding
{
	private String				path;
	private LinkedList<PropertyBinding>	nodes;
	/**
	 * Starts true and is only changed by setActive, including the call made once the nodes are
	 * first built.
	 */
	private boolean			active	= true;

	public PathBinding(String _path)
	{
		path = _path;
	}

	/**
	 * Builds the nodes only when nodes is null, so the split runs once; a path that yields no
	 * pieces marks the binding inactive.
	 */
	public void ensureNodes()
	{
		if( nodes == null )
		{
			nodes = new LinkedList<PropertyBinding>();
			String[] paths = TextUtils2.split(path);
			for(String p : paths)
			{
				nodes.add(new PropertyBinding(p));
			}
			setActive(!nodes.isEmpty());
		}
	}

	public PropertyBinding getNode(int idx)
	{
		ensureNodes();
		// After ensureNodes the list is never null; an index at or past the end returns null
		// instead of throwing.
		if( nodes != null && nodes.size() > idx )
			return nodes.get(idx);
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see fr.pcsoft.wdjava.core.path.Binding#getPath()
	 */
	@Override
	public String getPath()
	{
		return path;
	}

	/*
	 * (non-Javadoc)
	 * @see fr.pcsoft.wdjava.core.path.Binding#isActive()
	 */
	@Override
	public boolean isActive()
	{
		return active;
	}

	/*
	 * (non-Javadoc)
	 * @see fr.pcsoft.wdjava.core.path.Binding#getValue()
	 */
	@Override
	public WDObjet getValue()
	{
		// Returns the interface's DEFAULT_VALUE, not anything read through the nodes.
		return DEFAULT_VALUE;
	}

	/*
	 * (non-Javadoc)
	 * @see fr.pcsoft.wdjava.core.path.Binding#setActive(boolean)
	 */
	@Override
	public void setActive(boolean _active)
	{
		active = _active;
	}

	/*
	 * (non-Javadoc)
	 * @see fr.pcsoft.wdjava.core.path.Binding#pushValue(fr.pcsoft.wdjava.core.WDObjet)
	 */
	@Override
	public void pushValue(WDObjet value)
	{
		ensureNodes();
		for(PropertyBinding pb : nodes)
			pb.pushValue(value);
	}

	/*
	 * (non-Javadoc)
	 * @see fr.pcsoft.wdjava.core.path.Binding#pullValue(fr.pcsoft.wdjava.core.WDObjet)
	 */
	@Override
	public void pullValue(WDObjet value)
	{
		ensureNodes();
		for(PropertyBinding pb : nodes)
			pb.pullValue(value);
	}

	/*
	 * (non-Javadoc)
	 * @see fr.pcsoft.wdjava.core.path.Binding#matches(java.lang.String)
	 */
	@Override
	public boolean matches(String _path)
	{
		// An empty query matches every binding.
		if( TextUtils2.isEmpty(_path) )
			return true;
		_path = TextUtils2.normalize(_path,20,0);
		String objpath = TextUtils2.normalize(path,20,0);
		// Gives the query the stored path's leading ':' when it lacks one, so "a.b" is compared as
		// ":a.b" against ":a.b".
		if( _path.charAt(0) != ':' && objpath.startsWith(":") )
			_path = ':' + _path;

		if( objpath.equals(_path) )
		{
			return true;
		}
		// A prefix only counts when the stored path continues with a separator: ":a" matches
		// ":a.b" and ":a:c" but not ":ab". Equality was handled above, so the stored path is
		// longer here and charAt stays in range.
		if( objpath.startsWith(_path) )
		{
			final char c = objpath.charAt(_path.length());
			if( c == '.' || c == ':' )
				return true;
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see fr.pcsoft.wdjava.core.path.Binding#reset()
	 */
	@Override
	public void reset()
	{
		// Each node is released before the list is dropped, and nodes is nulled so a later
		// ensureNodes would rebuild from path.
		path = null;
		if( nodes != null )
		{
			for(PropertyBinding pb : nodes)
				pb.release();
			nodes.clear();
			nodes = null;
		}
	}

}
