package com.sytevio.wq.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.data.net.contact.DepartmentData;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.data.net.member.MemberTagData;

/**
 * What the contact picker returns. selMids holds the picked ids: a member as its bare mid, a
 * department or a tag packed as "type=id" (WorkEnum.SelTypeEnum); departMap and tagMap hold the
 * picked departments and tags by that packed key. adminContact is the one member picked in
 * single-choice mode; allContacts means "the whole company".
 */
public class ContactReturnData extends BaseData {

	private static final long serialVersionUID = 1L;

	private Set<String> selMids = new LinkedHashSet<String>();
	private Map<String, DepartmentData> departMap = new LinkedHashMap<String, DepartmentData>();
	private Map<String, MemberTagData> tagMap = new LinkedHashMap<String, MemberTagData>();
	private SelData adminContact;
	private boolean allContacts = false;
	private List<SelData> contacts;
	private List<EnterpriseContact> eContacts;

	public ContactReturnData() {
	}

	/**
	 * The key a picked id is kept under: a member's mid as is, a department or tag as "type=id".
	 */
	public static String getPackedKey(String id, int type) {
		if (type == WorkEnum.SelTypeEnum.SEL_CONTACT.getType()) {
			return id;
		}
		return type + "=" + id;
	}

	/**
	 * Department ids joined with ",", e.g. [1, 2] gives "1,2"; null or empty gives null.
	 */
	public static String getDepIdStr(ArrayList<String> depList) {
		if (depList == null || depList.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (String dep : depList) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(dep);
		}
		return sb.toString();
	}

	public Set<String> getSelMids() {
		return selMids;
	}

	public void setSelMids(Set<String> selMids) {
		this.selMids = selMids;
	}

	public Map<String, DepartmentData> getDepartMap() {
		return departMap;
	}

	public void setDepartMap(Map<String, DepartmentData> departMap) {
		this.departMap = departMap;
	}

	public Map<String, MemberTagData> getTagMap() {
		return tagMap;
	}

	public void setTagMap(Map<String, MemberTagData> tagMap) {
		this.tagMap = tagMap;
	}

	/**
	 * The member picked in single-choice mode, as the type the caller holds it in.
	 */
	@SuppressWarnings("unchecked")
	public <T extends SelData> T getAdminContact() {
		return (T) adminContact;
	}

	public void setAdminContact(SelData adminContact) {
		this.adminContact = adminContact;
	}

	public boolean isAllContacts() {
		return allContacts;
	}

	public void setAllContacts(boolean allContacts) {
		this.allContacts = allContacts;
	}

	/**
	 * Number of picked ids (members, departments and tags).
	 */
	public int size() {
		return selMids.size();
	}

	public void clear() {
		selMids.clear();
		departMap.clear();
		tagMap.clear();
		adminContact = null;
		allContacts = false;
		contacts = null;
		eContacts = null;
	}

	public boolean contains(String key) {
		return selMids.contains(key);
	}

	public void addContact(String mid) {
		if (mid != null && mid.length() > 0) {
			selMids.add(mid);
		}
	}

	public void removeContact(String mid) {
		selMids.remove(mid);
	}

	/**
	 * Picks an id of the given kind; a department or tag is kept with its bean.
	 */
	public void add(String id, int type, BaseData data) {
		String key = getPackedKey(id, type);
		selMids.add(key);
		if (type == WorkEnum.SelTypeEnum.SEL_DEP.getType() && data instanceof DepartmentData) {
			departMap.put(key, (DepartmentData) data);
		} else if (type == WorkEnum.SelTypeEnum.SEL_TAG.getType() && data instanceof MemberTagData) {
			tagMap.put(key, (MemberTagData) data);
		}
	}

	/**
	 * Picks a department.
	 */
	public void add(String depId, DepartmentData data) {
		add(depId, WorkEnum.SelTypeEnum.SEL_DEP.getType(), data);
	}

	public void remove(String id, int type) {
		String key = getPackedKey(id, type);
		selMids.remove(key);
		departMap.remove(key);
		tagMap.remove(key);
	}

	/**
	 * Replaces the picked members by the mids in the text ("a,b,c").
	 */
	public void setContact(String mids) {
		selMids.clear();
		if (mids != null) {
			for (String mid : mids.split(",")) {
				addContact(mid.trim());
			}
		}
	}

	public List<SelData> getContacts() {
		return contacts;
	}

	/**
	 * Picks the given rows by their ids.
	 */
	public void setContacts(List<SelData> contacts) {
		this.contacts = contacts;
		if (contacts != null) {
			for (SelData tmp : contacts) {
				addContact(tmp.getsId());
			}
		}
	}

	public List<EnterpriseContact> getEContacts() {
		return eContacts;
	}

	/**
	 * Picks the given contacts by their mids.
	 */
	public void setEContacts(List<EnterpriseContact> eContacts) {
		this.eContacts = eContacts;
		if (eContacts != null) {
			for (EnterpriseContact tmp : eContacts) {
				addContact(tmp.getMid());
			}
		}
	}

	/**
	 * The picked members as "a,b,c", leaving out the mids already listed in exceptMids.
	 * Unless onlyMid is set, the members of picked tags are added too (departments never: they
	 * go as getParamDepIdStr).
	 */
	public String getParamMidStr(String exceptMids, boolean onlyMid) {
		Set<String> except = new LinkedHashSet<String>();
		if (exceptMids != null && exceptMids.length() > 0) {
			for (String tmp : exceptMids.split(",")) {
				except.add(tmp.trim());
			}
		}
		Set<String> mids = new LinkedHashSet<String>();
		for (String key : selMids) {
			if (!key.contains("=")) {
				mids.add(key);
			} else if (!onlyMid && tagMap.get(key) != null && tagMap.get(key).getMember_tag_mans() != null) {
				for (String tmp : tagMap.get(key).getMember_tag_mans().split(",")) {
					if (tmp.trim().length() > 0) {
						mids.add(tmp.trim());
					}
				}
			}
		}
		mids.removeAll(except);
		StringBuilder sb = new StringBuilder();
		for (String mid : mids) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(mid);
		}
		return sb.toString();
	}

	public String getParamMidStr() {
		return getParamMidStr("", false);
	}

	/**
	 * The ids of the picked departments as "1,2"; none gives "".
	 */
	public String getParamDepIdStr() {
		String prefix = WorkEnum.SelTypeEnum.SEL_DEP.getType() + "=";
		StringBuilder sb = new StringBuilder();
		for (String key : selMids) {
			if (key.startsWith(prefix)) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(key.substring(prefix.length()));
			}
		}
		return sb.toString();
	}

	/**
	 * The picked members (getParamMidStr(exceptMids, false)) as contacts of coId, in pick order;
	 * mids with no contact there are left out.
	 */
	public List<EnterpriseContact> getParamContacts(String exceptMids, String coId) {
		List<EnterpriseContact> list = new ArrayList<EnterpriseContact>();
		for (String mid : getParamMidStr(exceptMids, false).split(",")) {
			EnterpriseContact contact = mid.length() > 0 ? ContactUtil.getContactByMid(mid, coId) : null;
			if (contact != null) {
				list.add(contact);
			}
		}
		return list;
	}

	/**
	 * The picked members as rows of coId (a contact or, failing that, a friend), in pick order.
	 */
	public List<SelData> getParamSelDatas(String exceptMids, String coId) {
		List<SelData> list = new ArrayList<SelData>();
		for (String mid : getParamMidStr(exceptMids, false).split(",")) {
			SelData sel = mid.length() > 0 ? ContactUtil.getCMByMid(mid, coId) : null;
			if (sel != null) {
				list.add(sel);
			}
		}
		return list;
	}
}
