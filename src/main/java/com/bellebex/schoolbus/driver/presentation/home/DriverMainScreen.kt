/*
 * Hosts the driver's three-tab shell with a bottom navigation bar and passes each destination's
 * callbacks up to the caller. One saved integer selects the tab. The navigation bar writes it, and
 * the when-block reads it to choose which screen fills the content area. Tab positions in the list
 * must line up with the branch numbers 0, 1 and 2. The only navigation done here is switching
 * tabs.
 */
package com.bellebex.schoolbus.driver.presentation.home

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.bellebex.schoolbus.driver.DriverRole

/** 司机主框架：工作台 / 任务 / 我的 */
@Composable
fun DriverMainScreen(
    role: DriverRole,
    displayName: String,
    account: String,
    posName: String,
    orgName: String,
    onOpenProfile: () -> Unit,
    onOpenNotifications: () -> Unit,
    onOpenSettings: () -> Unit,
    onOpenAbout: () -> Unit,
    onOpenCheckIn: (String) -> Unit,
    onOpenRollCall: () -> Unit,
    onOpenInspectTasks: () -> Unit,
    onOpenStations: () -> Unit,
    onOpenStudentArchive: () -> Unit,
    onOpenStudentAudit: () -> Unit,
    onOpenStudentMine: () -> Unit,
    onOpenPlaceholder: (String) -> Unit,
    onLogout: () -> Unit,
) {
    // rememberSaveable keeps the chosen tab across rotation and recreation, starting on 0, the
    // workbench. Because the when has no else branch, a value outside 0..2 would show an empty
    // content area.
    var selectedTab by rememberSaveable { mutableIntStateOf(0) }

    // A tab's list index is its id: 0 is the workbench, 1 tasks and 2 profile. Reordering these
    // entries without reordering the when branches would pair labels with the wrong screens.
    val tabs = listOf(
        MainTab("工作台", Icons.Filled.Home),
        MainTab("任务", Icons.Filled.List),
        MainTab("我的", Icons.Filled.Person),
    )

    // The padding this Scaffold hands to its content reserves room for the bottom bar. Each branch
    // applies it so content is not drawn underneath the bar.
    Scaffold(
        bottomBar = {
            NavigationBar {
                // Tapping an item stores its index. For example, tapping the third item sets
                // selectedTab to 2, and recomposition then shows the profile branch.
                tabs.forEachIndexed { index, tab ->
                    NavigationBarItem(
                        selected = selectedTab == index,
                        onClick = { selectedTab = index },
                        icon = { Icon(tab.icon, contentDescription = tab.label) },
                        label = { Text(tab.label) },
                    )
                }
            }
        },
    ) { padding ->
        when (selectedTab) {
            0 -> {
                Box(Modifier.fillMaxSize().padding(padding)) {
                    WorkbenchScreen(
                        role = role,
                        displayName = displayName,
                        onOpenTasks = { selectedTab = 1 },
                        onOpenRollCall = onOpenRollCall,
                        onOpenInspectTasks = onOpenInspectTasks,
                        onOpenStations = onOpenStations,
                        onOpenStudentArchive = onOpenStudentArchive,
                        onOpenStudentAudit = onOpenStudentAudit,
                        onOpenStudentMine = onOpenStudentMine,
                        onOpenPlaceholder = onOpenPlaceholder,
                    )
                }
            }
            1 -> {
                // This nested Scaffold has an empty top bar. Its innerPadding is applied on top of
                // the outer padding, so DriverHomeScreen is inset by both.
                Scaffold(
                    modifier = Modifier.fillMaxSize().padding(padding),
                    topBar = {},
                ) { innerPadding ->
                    DriverHomeScreen(
                        modifier = Modifier.fillMaxSize().padding(innerPadding),
                        onOpenCheckIn = onOpenCheckIn,
                    )
                }
            }
            2 -> {
                Box(Modifier.fillMaxSize().padding(padding)) {
                    // The account details and the settings, about and logout callbacks all pass
                    // straight through; this function acts on none of them.
                    ProfileScreen(
                        role = role,
                        displayName = displayName,
                        account = account,
                        posName = posName,
                        orgName = orgName,
                        onOpenProfile = onOpenProfile,
                        onOpenNotifications = onOpenNotifications,
                        onOpenSettings = onOpenSettings,
                        onOpenAbout = onOpenAbout,
                        onLogout = onLogout,
                    )
                }
            }
        }
    }
}
