package com.zenrero.monitor;
import com.zenrero.EgUserRole;
import com.zenrero.User;
import com.zenrero.util.EgSorter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Supplies tree-node icons for virtual infrastructure from the prefix and '^'-separated segments
 * of a node id.
 */
public class EsxTreeModel extends VirtualTree
{
	/**
	 * Rewritten on every GUEST lookup, so between calls it holds the role of whichever user was
	 * looked up last.
	 */
	private EgUserRole userRoleForImage = null;

	@SuppressWarnings("unchecked")
	public List getSortedList(List folders, List vDCenters, List vCenters, List datacenters, List linuxservers, List linux_vms) {
		List result = new LinkedList();

		if(folders != null && folders.size() > 0){
			EgSorter sort = new EgSorter(folders, 1);
			result.addAll(sort.sort(1, "String", "asc"));
		}

		if(vDCenters != null && vDCenters.size() > 0){
			EgSorter sort = new EgSorter(vDCenters, 1);
			result.addAll(sort.sort(1, "String", "asc"));
		}

		if(vCenters != null && vCenters.size() > 0){
			EgSorter sort = new EgSorter(vCenters, 1);
			result.addAll(sort.sort(1, "String", "asc"));
		}

		if(datacenters != null && datacenters.size() > 0){
			EgSorter sort = new EgSorter(datacenters, 1);
			result.addAll(sort.sort(1, "String", "asc"));
		}

		if(linuxservers != null && linuxservers.size() > 0){
			EgSorter sort = new EgSorter(linuxservers, 1);
			result.addAll(sort.sort(1, "String", "asc"));
		}

		if(linux_vms != null && linux_vms.size() > 0){
			EgSorter sort = new EgSorter(linux_vms, 1);
			result.addAll(sort.sort(1, "String", "asc"));
		}

		return result;
	}

	public JSONArray getAddData(JSONArray toDisplayArray, JSONArray addArray){
		// With a target array, it is modified and returned, and null or empty objects from
		// addArray are left out. Without one, addArray itself is returned unfiltered. Otherwise a
		// new empty array is returned. Each element of addArray must be a JSONObject or the cast
		// throws.
		if(toDisplayArray != null && addArray != null && addArray.size()>0){
			for(int i =0;i < addArray.size(); i++){
				JSONObject obj = (JSONObject)addArray.get(i);
				if(obj != null && obj.size()>0){
					toDisplayArray.add(obj);
				}
			}
			return toDisplayArray;

		}else if(addArray != null && addArray.size()>0){
			return addArray;
		}
		return new JSONArray();
	}

@Override
public String getNodeImageAtOpen(String nodeId, String _size){
	if(nodeId != null && nodeId.startsWith("GUEST^")){
		// Only the exact suffixes "[Template]" and "[template]" match; other casings fall through
		// to the plain VM icon.
		if(nodeId.endsWith("[Template]") || nodeId.endsWith("[template]")){
			return "/final/monitor/eg_images/template_vm_"+_size+".gif";
		}else if(nodeId.endsWith("[Orphaned]") || nodeId.endsWith("[orphaned]")){
			return "/final/monitor/eg_images/orphan_vm_"+_size+".gif";
		}else{
			if(nodeId != null && nodeId.startsWith("GUEST^")){
				String nodeName 	= null;
				String compType 	= null;
				String typeString 	= null;
				String virtualType 	= null;

				// split the node id at its '^' separators
				String str 	= nodeId.substring(nodeId.indexOf("^")+1);
				// For "GUEST^vm1^pSeries_server:x^virt^vio1" this yields nodeName "vm1", compType
				// "pSeries_server:x", virtualType "virt" and typeString "vio1". With only three
				// segments, typeString is the third segment and virtualType stays null.
				if(str != null && str.indexOf("^") > -1){
					nodeName = str.substring(0, str.indexOf("^"));
					compType = str.substring(str.indexOf("^")+1);
					if(compType != null && compType.indexOf("^") > -1){
						typeString = compType.substring(compType.indexOf("^")+1);
						compType = compType.substring(0, compType.indexOf("^"));
						if(typeString != null && typeString.indexOf("^") > -1){
							virtualType = typeString.substring(0, typeString.indexOf("^"));
							typeString = typeString.substring(typeString.indexOf("^")+1);
						}
					}
				}

				// The user object is dereferenced without a null check, so a GUEST id requires a
				// current user.
				User user = getUserObject();

					userRoleForImage = EgUserRole.getRoleObject(user.getLoginType());

				// Only a role with access to all components can get the VIO or LPAR icons; every
				// other path for a GUEST node ends in the VM icon.
				if (userRoleForImage.hasAllComponentAccess()) {
					if(compType != null && compType.trim().length() > 0){
						String cietype = null;
						StringTokenizer st = new StringTokenizer(compType, ":");
						if(st.hasMoreTokens()){
							cietype =  st.nextToken();
						}

						// Only the part of compType before the first ':' is compared.
						if(cietype != null && cietype.trim().length()>0 && cietype.equalsIgnoreCase("pSeries_server")){
							// A case-insensitive "vio" anywhere in typeString selects the VIO
							// icon; any other pSeries guest gets the LPAR icon.
							if(typeString != null && typeString.trim().length() > 0 && typeString.toLowerCase().indexOf("vio")> -1){
								return "/final/monitor/eg_images/vio_"+_size+".gif";
							}else{
								return "/final/monitor/eg_images/lpar_"+_size+".gif";
							}
						}
					}
				}else{
					if(user.isOnlyVMAssigned() && ! user.isVMAssigned()){
						return "/final/monitor/eg_images/vm_"+_size+".gif";
					}else{
						List assignedVMs = new ArrayList();
							assignedVMs = user.getOnlyVMs();

						if((assignedVMs != null && assignedVMs.size() > 0)){
							return "/final/monitor/eg_images/vm_"+_size+".gif";
						}
					}
				}
			}
			return "/final/monitor/eg_images/vm_"+_size+".gif";
		}
	}else if(nodeId != null && nodeId.startsWith("ZONE^")){
		String nodeName = nodeId.substring(nodeId.lastIndexOf("^")+1);
		// The size goes before "icon" in this file name, unlike the other icons.
		return "/final/monitor/eg_images/map_"+_size+"icon.gif";
	}else if(nodeId != null && nodeId.startsWith("COMPTYPE^")){
		String _parent = nodeId.substring(0, nodeId.lastIndexOf("^"));
		if(_parent != null && _parent.indexOf("^") > -1){
			String _parentType = _parent.substring(_parent.lastIndexOf("^")+1);
		}
		String nodeName = nodeId.substring(nodeId.lastIndexOf("^")+1);
		return "/final/monitor/eg_images/esx_type_"+_size+".gif";
	}else if(nodeId != null && nodeId.startsWith("POOL^")){
		String nodeName = nodeId.substring(nodeId.lastIndexOf("^")+1);
		return "/final/monitor/eg_images/resource_pool_"+_size+".gif";
	}else if(nodeId != null && nodeId.startsWith("CLUSTER_HOST^")){
		String nodeName = nodeId.substring(nodeId.lastIndexOf("^")+1);
		return "/final/monitor/eg_images/esx_"+_size+".gif";
	}else if(nodeId != null && nodeId.startsWith("CLUSTER_GRAY^")){
		String nodeName = nodeId.substring(nodeId.lastIndexOf("^")+1);
		// This icon has one fixed name and ignores the requested size.
		return "/final/monitor/eg_images/esx_GRAY.gif";
	}else if(nodeId != null && nodeId.startsWith("FOLDER^")){
		String nodeName = nodeId.substring(nodeId.lastIndexOf("^")+1);
		return "/final/monitor/eg_images/folderopen_"+_size+".gif";
	}else if(nodeId != null && nodeId.startsWith("DCFOLDER^")){
		String nodeName = nodeId.substring(nodeId.lastIndexOf("^")+1);
		return "/final/monitor/eg_images/folderopen_"+_size+".gif";
	}else if(nodeId != null && nodeId.startsWith("DATACENTER^")){
		String nodeName = nodeId.substring(nodeId.lastIndexOf("^")+1);
		return "/final/monitor/eg_images/data_center_"+_size+".gif";
	}else if(nodeId != null && nodeId.startsWith("CLUSTER^")){
		String nodeName = nodeId.substring(nodeId.lastIndexOf("^")+1);
		return "/final/monitor/eg_images/cluster_"+_size+".gif";
	}else{
		// The id must contain '^', or substring(0, -1) throws; a null id also fails here. For
		// "X^host1^Xen_virtual_server:1^id" the type becomes "Xen_virtual_server": drop the last
		// segment, keep the new last one, cut at ':'. With only two segments, the first segment is
		// used whole and any ':' is kept.
		String type = nodeId.substring(0, nodeId.lastIndexOf("^"));
		if(type != null && type.indexOf("^") > -1){
			type = type.substring(type.lastIndexOf("^")+1);
			if(type != null && type.indexOf(":") > -1){
				type = type.substring(0, type.indexOf(":"));
			}
		}

		// Type names match case-insensitively; several types share one icon.
		if (type != null && (type.equalsIgnoreCase("VmEsx_i_server") || type.equalsIgnoreCase("Vmware_esx_server")) ) {
			return "/final/monitor/eg_images/esx_"+_size+".gif";
		}else if (type != null && type.equalsIgnoreCase("Xen_virtual_server")){
			return "/final/monitor/eg_images/xen_"+_size+".gif";
		}else if(type != null && type.equalsIgnoreCase("Xen_desktop_server")){
			return "/final/monitor/eg_images/xen_desktop_"+_size+".gif";
		}else if (type != null && type.equalsIgnoreCase("Hyperv_server")){
			return "/final/monitor/eg_images/hyperv_"+_size+".gif";
		}else if (type != null && type.equalsIgnoreCase("HyperV_VDI_server")){
			return "/final/monitor/eg_images/hyperv_vdi_"+_size+".gif";
		}else if (type != null && type.equalsIgnoreCase("Virtual_server")) {
			return "/final/monitor/eg_images/esx_"+_size+".gif";
		}else if (type != null && type.equalsIgnoreCase("Virtual_center")) {
			return "/final/monitor/eg_images/vc_"+_size+".gif";
		}else if (type != null && type.equalsIgnoreCase("VCenter_cluster")) {
			return "/final/monitor/eg_images/vc_"+_size+".gif";
		}else if (type != null && type.equalsIgnoreCase("Solaris_virtual_server")) {
			return "/final/monitor/eg_images/esx_"+_size+".gif";
		}else if (type != null && (type.equalsIgnoreCase("VmVdi_i_server") || type.equalsIgnoreCase("Vmware_vdi_server"))){
			return "/final/monitor/eg_images/vdi_"+_size+".gif";
		}else if(type != null && type.equalsIgnoreCase("pSeries_server")){
			return "/final/monitor/eg_images/pSeries_"+_size+".gif";
		}else if(type != null && type.equalsIgnoreCase("Redhat_linux_hpv")){
			return "/final/monitor/eg_images/rhev_"+_size+".gif";
		}else if(type != null && type.equalsIgnoreCase("Redhat_linux_vdi")){
			return "/final/monitor/eg_images/rhev_desktop_"+_size+".gif";
		}else if(type != null && type.equalsIgnoreCase("Redhat_linux_mgr")){
			return "/final/monitor/eg_images/rhvm_"+_size+".gif";
		}else if(type != null && type.equalsIgnoreCase("KVM_server")){
			return "/final/monitor/eg_images/kvm_"+_size+".gif";
		}else if(type != null && type.equalsIgnoreCase("KVM_vdi_server")){
			return "/final/monitor/eg_images/kvm_"+_size+".gif";
		}else if(type != null && type.equalsIgnoreCase("Nutanix_Acropolis_Vdi")){
			return "/final/monitor/eg_images/nuta_"+_size+".gif";
		}else if(type != null && type.equalsIgnoreCase("Nutanix_Acropolis")){
			return "/final/monitor/eg_images/nuta_"+_size+".gif";
		}else if(type != null && type.equalsIgnoreCase("Nutanix_Cluster")){
			return "/final/monitor/eg_images/nuta_"+_size+".gif";
		}
	}
	// Any type not listed here, including ids without a recognised prefix, gets the ESX icon.
	return "/final/monitor/eg_images/esx_"+_size+".gif";
}

public String getNodeImage(String nodeId, String _size){
	// Same rules as getNodeImageAtOpen, but returns the image base name without path or extension.
	if(nodeId != null && nodeId.startsWith("GUEST^")){
		if(nodeId.endsWith("[Template]") || nodeId.endsWith("[template]")){
			return "template_vm_"+_size;
		}else if(nodeId.endsWith("[Orphaned]") || nodeId.endsWith("[orphaned]")){
			return "orphan_vm_"+_size;
		}else{
			if(nodeId != null && nodeId.startsWith("GUEST^")){
				String nodeName 	= null;
				String compType 	= null;
				String typeString 	= null;
				String virtualType 	= null;

				// split the node id at its '^' separators
				int index = nodeId.indexOf("^");
				String str 	= nodeId.substring(index+1);
				// The index is reused for each split; the segments are the same as in
				// getNodeImageAtOpen.
				if(str != null && (index = str.indexOf("^")) > -1){
					nodeName = str.substring(0, index);
					compType = str.substring(index+1);
					if(compType != null && (index = compType.indexOf("^")) > -1){
						typeString = compType.substring(index+1);
						compType = compType.substring(0, index);
						if(typeString != null && (index = typeString.indexOf("^")) > -1){
							virtualType = typeString.substring(0, index);
							typeString = typeString.substring(index+1);
						}
					}
				}

				User user = getUserObject();

					userRoleForImage = EgUserRole.getRoleObject(user.getLoginType());

				if (userRoleForImage.hasAllComponentAccess()) {
					// Unlike getNodeImageAtOpen, a compType or typeString of only whitespace is
					// not treated as empty here.
					if(compType != null && compType.length() > 0){
						String cietype = null;
						StringTokenizer st = new StringTokenizer(compType, ":");
						if(st.hasMoreTokens()){
							cietype =  st.nextToken();
						}

						if(cietype != null && cietype.length()>0 && cietype.equalsIgnoreCase("pSeries_server")){
							if(typeString != null && typeString.length() > 0 && typeString.toLowerCase().indexOf("vio")> -1){
								return "vio_"+_size;
							}else{
								return "lpar_"+_size;
							}
						}
					}
				}else{
					if(user.isOnlyVMAssigned() && ! user.isVMAssigned()){
						return "vm_"+_size;
					}else{
						List assignedVMs = new ArrayList();
							assignedVMs = user.getOnlyVMs();

						if((assignedVMs != null && assignedVMs.size() > 0)){
							return "vm_"+_size;
						}
					}
				}
			}
			return "vm_"+_size;
		}
	}else if(nodeId != null && nodeId.startsWith("ZONE^")){
		String nodeName = nodeId.substring(nodeId.lastIndexOf("^")+1);
		return "map_"+_size+"icon";
	}else if(nodeId != null && nodeId.startsWith("COMPTYPE^")){
		String nodeName 	= nodeId.substring(nodeId.lastIndexOf("^")+1);
		String _parentType = null;
		String _parent = nodeId.substring(0, nodeId.lastIndexOf("^"));
		if(_parent != null && _parent.indexOf("^") > -1){
			 	 _parentType = _parent.substring(_parent.lastIndexOf("^")+1);
		}
		return "esx_type_"+_size;
	}else if(nodeId != null && nodeId.startsWith("POOL^")){
		String nodeName = nodeId.substring(nodeId.lastIndexOf("^")+1);
		return "resource_pool_"+_size;
	}else if(nodeId != null && nodeId.startsWith("CLUSTER_HOST^")){
		String nodeName = nodeId.substring(nodeId.lastIndexOf("^")+1);
		return "esx_"+_size;
	}else if(nodeId != null && nodeId.startsWith("CLUSTER_GRAY^")){
		String nodeName = nodeId.substring(nodeId.lastIndexOf("^")+1);
		return "esx_GRAY.gif";
	}else if(nodeId != null && nodeId.startsWith("FOLDER^")){
		String nodeName = nodeId.substring(nodeId.lastIndexOf("^")+1);
		return "folderopen_"+_size;
	}else if(nodeId != null && nodeId.startsWith("DCFOLDER^")){
		String nodeName = nodeId.substring(nodeId.lastIndexOf("^")+1);
		return "folderopen_"+_size;
	}else if(nodeId != null && nodeId.startsWith("DATACENTER^")){
		String nodeName = nodeId.substring(nodeId.lastIndexOf("^")+1);
		return "data_center_"+_size;
	}else if(nodeId != null && nodeId.startsWith("CLUSTER^")){
		String nodeName = nodeId.substring(nodeId.lastIndexOf("^")+1);
		return "cluster_"+_size;
	}else{
		// The id must contain '^', or substring(0, -1) throws; type is taken as in
		// getNodeImageAtOpen.
		String type = nodeId.substring(0, nodeId.lastIndexOf("^"));
		if(type != null && type.indexOf("^") > -1){
			type = type.substring(type.lastIndexOf("^")+1);
			if(type != null && type.indexOf(":") > -1){
				type = type.substring(0, type.indexOf(":"));
			}
		}

		if (type != null && (type.equalsIgnoreCase("VmEsx_i_server") || type.equalsIgnoreCase("Vmware_esx_server")) ) {
			return "esx_"+_size;
		}else if (type != null && type.equalsIgnoreCase("Xen_virtual_server")){
			return "xen_"+_size;
		}else if(type != null && type.equalsIgnoreCase("Xen_desktop_server")){
			return "xen_desktop_"+_size;
		}else if (type != null && type.equalsIgnoreCase("Hyperv_server")){
			return "hyperv_"+_size;
		}else if (type != null && type.equalsIgnoreCase("HyperV_VDI_server")){
			return "hyperv_vdi_"+_size;
		}else if (type != null && type.equalsIgnoreCase("Virtual_server")) {
			return "esx_"+_size;
		}else if (type != null && type.equalsIgnoreCase("Virtual_center")) {
			return "vc_"+_size;
		}else if (type != null && type.equalsIgnoreCase("VCenter_cluster")) {
			return "vc_"+_size;
		}else if (type != null && type.equalsIgnoreCase("Solaris_virtual_server")) {
			return "esx_"+_size;
		}else if (type != null && (type.equalsIgnoreCase("VmVdi_i_server") || type.equalsIgnoreCase("Vmware_vdi_server"))){
			return "vdi_"+_size;
		}else if(type != null && type.equalsIgnoreCase("pSeries_server")){
			return "pSeries_"+_size;
		}else if(type != null && type.equalsIgnoreCase("Redhat_linux_hpv")){
			return "rhev_"+_size;
		}else if(type != null && type.equalsIgnoreCase("Redhat_linux_vdi")){
			return "rhev_desktop_"+_size;
		}else if(type != null && type.equalsIgnoreCase("Redhat_linux_mgr")){
			return "rhvm_"+_size;
		}else if(type != null && type.equalsIgnoreCase("KVM_server")){
			return "kvm_"+_size;
		}else if(type != null && type.equalsIgnoreCase("KVM_vdi_server")){
			return "kvm_"+_size;
		}else if(type != null && type.equalsIgnoreCase("Nutanix_Acropolis_Vdi")){
			return "nuta_"+_size;
		}else if(type != null && type.equalsIgnoreCase("Nutanix_Acropolis")){
			return "nuta_"+_size;
		}else if(type != null && type.equalsIgnoreCase("Nutanix_Cluster")){
			return "nuta_"+_size;
		}
	}
	// Any type not listed here gets the ESX image.
	return "esx_"+_size;
}

}
