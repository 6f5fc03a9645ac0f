package fr.pcsoft.wdjava.ui.element;

import fr.pcsoft.wdjava.ui.Element2;
import fr.pcsoft.wdjava.ui.champs.fenetre.WindowBase;

public abstract class ComponentHolder
{
 private Element2 owner;
 protected boolean enabled;
 
 public ComponentHolder()
 {
  owner=null;
  enabled=true;
 }
 
 public WindowBase getWindow()
 {
  Element2 owner=getOwner();
  if (owner!=null)
  {
   if (owner.isFenetre())
   {
    return (WindowBase)owner;
   }
   return (WindowBase)owner.getFenetreMere();
  }
  return null;
 }
 
 public final Element2 getOwner()
 {
  return owner;
 }
 
 public final void setOwner(Element2 p_owner)
 {
  owner=p_owner;
 }
 
 public void setEnabled(boolean p_enabled)
 {
  enabled=p_enabled;
 }
}
